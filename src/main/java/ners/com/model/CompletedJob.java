/*
 * Immutable record of a finished job. status and idKerja have no getters and are reachable only
 * from the same package. The constructor takes idPengguna last, after the three strings, not next
 * to the other ids.
 */
package ners.com.model;

/**
 * A finished job as the completed list shows it, fixed by the constructor.
 */
public class CompletedJob {
    int idKerja, idJob, status, idPengguna;
    String namaPengguna, tanggal, alamat;

    public CompletedJob(int idKerja, int idJob, int status, String namaPengguna, String tanggal, String alamat, int idPengguna) {
        this.idKerja = idKerja;
        this.idJob = idJob;
        this.status = status;
        this.namaPengguna = namaPengguna;
        this.tanggal = tanggal;
        this.alamat = alamat;
        this.idPengguna = idPengguna;
    }

    public int getIdJob() {
        return idJob;
    }

    public int getIdPengguna() {
        return idPengguna;
    }

    public String getNamaPengguna() {
        return namaPengguna;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getAlamat() {
        return alamat;
    }
}
