package ners.com.model;

/**
 * A patient's review of the nurse: the patient's name and photo, the comment and the rating.
 */
public class Review {
    String nama, coment, pgn_foto;
    double rating;

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getComent() {
        return coment;
    }

    public void setComent(String coment) {
        this.coment = coment;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getPgn_foto() {
        return pgn_foto;
    }

    public void setPgn_foto(String pgn_foto) {
        this.pgn_foto = pgn_foto;
    }
}
