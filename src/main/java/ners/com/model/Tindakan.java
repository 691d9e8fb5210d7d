package ners.com.model;

/**
 * A treatment of a job or of the nurse's profile: its name, its count, its price and its id.
 */
public class Tindakan {
    String Tindakan;
    int JumlahTindakan, Harga, IdTindakan;

    public String getTindakan() {
        return Tindakan;
    }

    public void setTindakan(String tindakan) {
        Tindakan = tindakan;
    }

    public int getJumlahTindakan() {
        return JumlahTindakan;
    }

    public void setJumlahTindakan(int jumlahTindakan) {
        JumlahTindakan = jumlahTindakan;
    }

    public int getHarga() {
        return Harga;
    }

    public void setHarga(int harga) {
        Harga = harga;
    }

    public int getIdTindakan() {
        return IdTindakan;
    }

    public void setIdTindakan(int idTindakan) {
        IdTindakan = idTindakan;
    }
}
