package ners.com.model;

/**
 * A treatment that a nurse of a study program can offer, fixed by the constructor.
 */
public class TreatmentItem {
    int id;
    String nama;

    public TreatmentItem(int id, String nama) {
        this.id = id;
        this.nama = nama;
    }

    public int getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    /** Treatments are the same when their ids are, so a copy finds its item in a selection. */
    @Override
    public boolean equals(Object other) {
        return other instanceof TreatmentItem && ((TreatmentItem) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
