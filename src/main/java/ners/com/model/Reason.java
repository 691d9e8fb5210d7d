package ners.com.model;

/**
 * A reason for cancelling a job: its id and its text.
 */
public class Reason {
    int id;
    String alasan;

    public Reason(int id, String alasan) {
        this.id = id;
        this.alasan = alasan;
    }

    public int getId() {
        return id;
    }
}
