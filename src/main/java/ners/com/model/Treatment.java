/*
 * Pair of an int id and a String, set by the constructor and exposed through two getters without
 * setters.
 */
package ners.com.model;

public class Treatment {
    int id;
    String perawatan;

    public Treatment(int id, String perawatan)
    {
        this.id = id;
        this.perawatan = perawatan;
    }

    public int getId() {
        return id;
    }

    public String getPerawatan() {
        return perawatan;
    }
}
