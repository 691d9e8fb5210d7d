/*
 * Record built in one constructor call and then adjustable through a setter for every field;
 * nothing checks the keys, ids or name that are stored.
 */
package ners.com.model;

public class ChatMessage2 {
    String key_from;
    String key_to;
    int id_pengirim, id_job;
    int kode;
    String nama_pengirim;
    /**
     * The parameter order (two keys, sender id, sender name, kode, job id) differs from the field
     * declaration order, and kode and id_job are adjacent ints, so passing those two swapped
     * compiles silently and stores them in the wrong fields.
     */
    public ChatMessage2(String key_from, String key_to, int id_pengirim, String nama_pengirim, int kode, int id_job)
    {
        this.key_from = key_from;
        this.key_to = key_to;
        this.kode = kode;
        this.nama_pengirim = nama_pengirim;
        this.id_pengirim = id_pengirim;
        this.id_job = id_job;
    }

    public String getKey_from() {
        return key_from;
    }

    public void setKey_from(String key_from) {
        this.key_from = key_from;
    }

    public String getKey_to() {
        return key_to;
    }

    public void setKey_to(String key_to) {
        this.key_to = key_to;
    }

    public int getKode() {
        return kode;
    }

    public void setKode(int kode) {
        this.kode = kode;
    }

    public String getNama_pengirim() {
        return nama_pengirim;
    }

    public void setNama_pengirim(String nama_pengirim) {
        this.nama_pengirim = nama_pengirim;
    }

    public int getId_pengirim() {
        return id_pengirim;
    }

    public void setId_pengirim(int id_pengirim) {
        this.id_pengirim = id_pengirim;
    }

    public int getId_job() {
        return id_job;
    }

    public void setId_job(int id_job) {
        this.id_job = id_job;
    }
}
