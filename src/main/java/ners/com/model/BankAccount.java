/*
 * The constructor takes all seven values and each has a getter; there are no setters, though the
 * package-private fields can still be written from within ners.com.model.
 */
package ners.com.model;

public class BankAccount {
    int id, idBank;
    /**
     * noRek is kept as a String, so any leading zeros or separators in the given text survive
     * unchanged.
     */
    String namaBank, noRek, namaRek, cabang, alamat;
    public BankAccount(int id, int idBank, String namaBank, String noRek, String namaRek, String cabang, String alamat)
    {
        this.id = id;
        this.idBank = idBank;
        this.namaBank = namaBank;
        this.noRek = noRek;
        this.namaRek = namaRek;
        this.cabang = cabang;
        this.alamat = alamat;
    }

    public int getId() {
        return id;
    }

    public int getIdBank() {
        return idBank;
    }

    public String getNamaBank() {
        return namaBank;
    }

    public String getNoRek() {
        return noRek;
    }

    public String getNamaRek() {
        return namaRek;
    }

    public String getCabang() {
        return cabang;
    }

    public String getAlamat() {
        return alamat;
    }
}
