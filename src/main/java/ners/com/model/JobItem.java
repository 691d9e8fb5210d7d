/*
 * Immutable record of an accepted job, built in one constructor call and read only through
 * getters. The constructor's arguments are positional and their order differs from the field
 * declarations. harga follows nama_pengguna, telpon follows harga, latitude and longitude come
 * before tanggal_request, and status and totalJam come last. A caller that swaps two neighbouring
 * ints or strings compiles but fills the wrong fields.
 */
package ners.com.model;

/**
 * A job the nurse has taken, as the in-progress list shows it. Fixed by the constructor.
 */
public class JobItem {
    /**
     * harga and totalJam are whole numbers, so any fraction has to be dropped before construction.
     */
    int id_rekrut, id_job, id_pengguna, harga, status, totalJam;
    String jam_mulai, jam_selesai, alamat, nama_pengguna, telpon, tanggal_request, namaPasien,
            layanan, penyakit, keterangan, jk;
    /**
     * Coordinates of the job address as passed in, kept as doubles for map use.
     */
    double latitude, longitude;

    public JobItem(int id_rekrut, int id_job, int id_pengguna, String jam_mulai, String jam_selesai,
                   String alamat, String nama_pengguna, int harga, String telpon,
                   double latitude, double longitude, String tanggal_request,
                   String namaPasien, String layanan, String penyakit, String keterangan,
                   String jk, int status, int totalJam) {
        this.id_rekrut = id_rekrut;
        this.id_job = id_job;
        this.id_pengguna = id_pengguna;
        this.jam_mulai = jam_mulai;
        this.jam_selesai = jam_selesai;
        this.alamat = alamat;
        this.nama_pengguna = nama_pengguna;
        this.harga = harga;
        this.telpon = telpon;
        this.latitude = latitude;
        this.longitude = longitude;
        this.tanggal_request = tanggal_request;
        this.namaPasien = namaPasien;
        this.layanan = layanan;
        this.penyakit = penyakit;
        this.keterangan = keterangan;
        this.jk = jk;
        this.status = status;
        this.totalJam = totalJam;
    }

    public int getId_rekrut() {
        return id_rekrut;
    }

    public int getId_job() {
        return id_job;
    }

    public int getId_pengguna() {
        return id_pengguna;
    }

    public String getJam_mulai() {
        return jam_mulai;
    }

    public String getJam_selesai() {
        return jam_selesai;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getNama_pengguna() {
        return nama_pengguna;
    }

    public int getHarga() {
        return harga;
    }

    public String getTelpon() {
        return telpon;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTanggal_request() {
        return tanggal_request;
    }

    public String getNamaPasien() {
        return namaPasien;
    }

    public String getLayanan() {
        return layanan;
    }

    public String getPenyakit() {
        return penyakit;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getJk() {
        return jk;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalJam() {
        return totalJam;
    }
}
