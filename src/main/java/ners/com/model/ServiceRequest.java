/*
 * Mutable record filled field by field: it has only the implicit no-argument constructor, and each
 * of its fields has one getter and one setter that store values unchecked. Fields left unset read
 * 0 for ints and null for Strings, so a reader cannot tell an unset number from an explicit zero.
 * Identifiers appear in both int and String form, and nothing keeps those pairs in step.
 */
package ners.com.model;

public class ServiceRequest {
    /**
     * job_id and req_id are ints while id_job and id_kerja are Strings; setting job_id does not
     * change id_job or the reverse, so code reading one must know which one the writer filled.
     */
    int id, id_pengguna, job_id, req_id, harga_jam, total_jam, diambil;
    String name, id_kerja, id_shift;
    /**
     * Coordinates are held as text; the accessors are getLatutude and setLatutude, so anything
     * that maps properties by name must use latutude.
     */
    String status_rekrut, status_request, jenis_kelamin_dirawat , jenis_layanan, jenis_penyakit, keterangan,
            nama_pasien, kota, latutude, longitude, alamat, digunakan, id_job;
    /**
     * jadwal, tanggal_request and create_at are plain Strings; no date parsing or format check
     * happens here.
     */
    String jadwal, tanggal_request, create_at;

    public int getDiambil() {
        return diambil;
    }

    /**
     * Takes any int without a range check, so 0, negative or other values are all stored as given.
     */
    public void setDiambil(int diambil) {
        this.diambil = diambil;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_kerja() {
        return id_kerja;
    }

    public void setId_kerja(String id_kerja) {
        this.id_kerja = id_kerja;
    }

    public String getId_shift() {
        return id_shift;
    }

    public void setId_shift(String id_shift) {
        this.id_shift = id_shift;
    }

    public String getTanggal_request() {
        return tanggal_request;
    }

    public void setTanggal_request(String tanggal_request) {
        this.tanggal_request = tanggal_request;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    /**
     * Returns the raw String; any structure inside it is left for the caller to parse.
     */
    public String getJadwal() {
        return jadwal;
    }

    public void setJadwal(String jadwal) {
        this.jadwal = jadwal;
    }

    public String getStatus_request() {
        return status_request;
    }

    public void setStatus_request(String status_request) {
        this.status_request = status_request;
    }

    public String getStatus_rekrut() {
        return status_rekrut;
    }

    public void setStatus_rekrut(String status_rekrut) {
        this.status_rekrut = status_rekrut;
    }

    /**
     * Returns the String id_job, which is separate from the int returned by getJob_id.
     */
    public String getId_job() {
        return id_job;
    }

    public void setId_job(String id_job) {
        this.id_job = id_job;
    }

    public String getDigunakan() {
        return digunakan;
    }

    public void setDigunakan(String digunakan) {
        this.digunakan = digunakan;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getJenis_kelamin_dirawat() {
        return jenis_kelamin_dirawat;
    }

    public void setJenis_kelamin_dirawat(String jenis_kelamin_dirawat) {
        this.jenis_kelamin_dirawat = jenis_kelamin_dirawat;
    }

    public String getJenis_layanan() {
        return jenis_layanan;
    }

    public void setJenis_layanan(String jenis_layanan) {
        this.jenis_layanan = jenis_layanan;
    }

    public String getJenis_penyakit() {
        return jenis_penyakit;
    }

    public void setJenis_penyakit(String jenis_penyakit) {
        this.jenis_penyakit = jenis_penyakit;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public String getNama_pasien() {
        return nama_pasien;
    }

    public void setNama_pasien(String nama_pasien) {
        this.nama_pasien = nama_pasien;
    }

    public String getKota() {
        return kota;
    }

    public void setKota(String kota) {
        this.kota = kota;
    }

    public String getLatutude() {
        return latutude;
    }

    public void setLatutude(String latutude) {
        this.latutude = latutude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Any int is accepted, including zero or negatives; this class computes nothing from it
     * together with harga_jam.
     */
    public int getTotal_jam() {
        return total_jam;
    }

    public void setTotal_jam(int total_jam) {
        this.total_jam = total_jam;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_pengguna() {
        return id_pengguna;
    }

    public void setId_pengguna(int id_pengguna) {
        this.id_pengguna = id_pengguna;
    }

    public int getHarga_jam() {
        return harga_jam;
    }

    public void setHarga_jam(int harga_jam) {
        this.harga_jam = harga_jam;
    }

    public int getJob_id() {
        return job_id;
    }

    public void setJob_id(int job_id) {
        this.job_id = job_id;
    }

    public int getReq_id() {
        return req_id;
    }

    public void setReq_id(int req_id) {
        this.req_id = req_id;
    }
}
