/*
 * Plain holder with a setter and getter for each field. The date and both times are strings stored
 * exactly as given, so their format is whatever the caller set, and nothing here parses or checks
 * them.
 */
package ners.com.model;

/**
 * A job reminder: the job, its date and its start and end times.
 */
public class AlarmItem {
    String jam_mulai, jam_selesai, tanggal;
    int id_job;

    public String getJam_mulai() {
        return jam_mulai;
    }

    public void setJam_mulai(String jam_mulai) {
        this.jam_mulai = jam_mulai;
    }

    public String getJam_selesai() {
        return jam_selesai;
    }

    public void setJam_selesai(String jam_selesai) {
        this.jam_selesai = jam_selesai;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    public int getId_job() {
        return id_job;
    }

    public void setId_job(int id_job) {
        this.id_job = id_job;
    }
}
