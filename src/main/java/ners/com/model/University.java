package ners.com.model;

/**
 * A university of the reference list: its id and its name.
 */
public class University {
    int id;
    String nama;

    public University(int id, String nama) {
        this.id = id;
        this.nama = nama;
    }

    public int getId() {
        return id;
    }
}
