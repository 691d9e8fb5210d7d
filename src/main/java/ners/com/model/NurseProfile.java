/*
 * Carries one profile as a fixed set of values: the constructor receives every field at once, and
 * each field then has a getter and no setter, so reflecting a change means building a new object.
 * All but three values are plain Strings, including ones that look numeric or like dates, so
 * callers parse them themselves. The JSONArray is held by reference, which makes it the only part
 * that can change through the public getters after construction.
 */
package ners.com.model;

import org.json.JSONArray;

public class NurseProfile {
    /**
     * Text fields hold whatever the caller passed, including null; coordinates, tarif_perjam,
     * balance, tahun_lulus and the dates are Strings here, so reading them as numbers or dates
     * needs parsing that can fail on empty or malformed text.
     */
    String
            ref_kampus_desc, ref_sp_desc, ref_fakultas_nama, ref_jns_klm_desc, perawat_kota_tinggal_desc,
            perawat_kota_ktp_desc, perawat_no_ktp, perawat_name, prodi_desc, perawat_gelar_depan, perawat_gelar_belakang,
            perawat_tempat_lahir, perawat_tanggal_lahir, perawat_nim, perawat_latitude, perawat_longitude,
            perawat_tahun_lulus, perawat_aktif, perawat_create_at,perawat_tarif_perjam,
            perawat_alamat_ktp, perawat_kota_ktp,perawat_alamat_tinggal, perawat_balance, perawat_email,
            perawat_no_hp, perawat_prefix_hp, perawat_img_transkrip,perawat_foto, perawat_img_ijazah, perawat_img_ktp;

    /**
     * Stored as the exact reference given to the constructor, so edits made through getJadwal or
     * by the original caller show up in this profile too.
     */
    JSONArray jadwal;

    /**
     * A primitive boolean cannot be null, so an unknown state cannot be represented;
     * perawat_aktif, by contrast, stays a String and is never converted.
     */
    boolean perawat_validasi;
    /**
     * A primitive double cannot be null, so the caller must supply some number even when no rating
     * exists.
     */
    double perawat_rating;

    /**
     * Order matters: after perawat_foto come jadwal, perawat_validasi and perawat_rating, and only
     * then perawat_img_ijazah and perawat_img_ktp, which differs from the field declarations;
     * because most parameters are Strings, a shifted argument still compiles and silently lands in
     * the wrong field.
     */
    public NurseProfile(String ref_kampus_desc, String ref_sp_desc, String ref_fakultas_nama, String ref_jns_klm_desc,
                        String perawat_kota_tinggal_desc, String perawat_kota_ktp_desc, String perawat_no_ktp,
                        String perawat_name, String prodi_desc, String perawat_gelar_depan, String perawat_gelar_belakang,
                        String perawat_tempat_lahir, String perawat_tanggal_lahir, String perawat_nim,
                        String perawat_latitude, String perawat_longitude, String perawat_tahun_lulus, String perawat_aktif,
                        String perawat_create_at, String perawat_tarif_perjam, String perawat_alamat_ktp, String perawat_kota_ktp,
                        String perawat_alamat_tinggal, String perawat_balance, String perawat_email, String perawat_no_hp,
                        String perawat_prefix_hp, String perawat_img_transkrip, String perawat_foto,
                        JSONArray jadwal, boolean perawat_validasi, double perawat_rating,
                        String perawat_img_ijazah, String perawat_img_ktp) {
        // Each assignment stores the argument as is, with no trimming, null check or validation.
        this.ref_kampus_desc = ref_kampus_desc;
        this.ref_sp_desc = ref_sp_desc;
        this.ref_fakultas_nama = ref_fakultas_nama;
        this.ref_jns_klm_desc = ref_jns_klm_desc;
        this.perawat_kota_tinggal_desc = perawat_kota_tinggal_desc;
        this.perawat_kota_ktp_desc = perawat_kota_ktp_desc;
        this.perawat_no_ktp = perawat_no_ktp;
        this.perawat_name = perawat_name;
        this.prodi_desc = prodi_desc;
        this.perawat_gelar_depan = perawat_gelar_depan;
        this.perawat_gelar_belakang = perawat_gelar_belakang;
        this.perawat_tempat_lahir = perawat_tempat_lahir;
        this.perawat_tanggal_lahir = perawat_tanggal_lahir;
        this.perawat_nim = perawat_nim;
        this.perawat_latitude = perawat_latitude;
        this.perawat_longitude = perawat_longitude;
        this.perawat_tahun_lulus = perawat_tahun_lulus;
        this.perawat_aktif = perawat_aktif;
        this.perawat_create_at = perawat_create_at;
        this.perawat_tarif_perjam = perawat_tarif_perjam;
        this.perawat_alamat_ktp = perawat_alamat_ktp;
        this.perawat_kota_ktp = perawat_kota_ktp;
        this.perawat_alamat_tinggal = perawat_alamat_tinggal;
        this.perawat_balance = perawat_balance;
        this.perawat_email = perawat_email;
        this.perawat_no_hp = perawat_no_hp;
        this.perawat_prefix_hp = perawat_prefix_hp;
        this.perawat_img_transkrip = perawat_img_transkrip;
        this.perawat_foto = perawat_foto;
        // No defensive copy is made here, so this object and the caller share one array.
        this.jadwal = jadwal;
        this.perawat_validasi = perawat_validasi;
        this.perawat_rating = perawat_rating;
        this.perawat_img_ijazah = perawat_img_ijazah;
        this.perawat_img_ktp = perawat_img_ktp;
    }

    public String getPerawat_img_ijazah() {
        return perawat_img_ijazah;
    }

    public String getPerawat_img_ktp() {
        return perawat_img_ktp;
    }

    public String getRef_kampus_desc() {
        return ref_kampus_desc;
    }

    public String getRef_sp_desc() {
        return ref_sp_desc;
    }

    public String getRef_fakultas_nama() {
        return ref_fakultas_nama;
    }

    public String getRef_jns_klm_desc() {
        return ref_jns_klm_desc;
    }

    public String getPerawat_kota_tinggal_desc() {
        return perawat_kota_tinggal_desc;
    }

    public String getPerawat_kota_ktp_desc() {
        return perawat_kota_ktp_desc;
    }

    public String getPerawat_no_ktp() {
        return perawat_no_ktp;
    }

    public String getPerawat_name() {
        return perawat_name;
    }

    public String getProdi_desc() {
        return prodi_desc;
    }

    public String getPerawat_gelar_depan() {
        return perawat_gelar_depan;
    }

    public String getPerawat_gelar_belakang() {
        return perawat_gelar_belakang;
    }

    public String getPerawat_tempat_lahir() {
        return perawat_tempat_lahir;
    }

    public String getPerawat_tanggal_lahir() {
        return perawat_tanggal_lahir;
    }

    public String getPerawat_nim() {
        return perawat_nim;
    }

    public String getPerawat_latitude() {
        return perawat_latitude;
    }

    public String getPerawat_longitude() {
        return perawat_longitude;
    }

    public String getPerawat_tahun_lulus() {
        return perawat_tahun_lulus;
    }

    public String getPerawat_aktif() {
        return perawat_aktif;
    }

    public String getPerawat_create_at() {
        return perawat_create_at;
    }

    public String getPerawat_tarif_perjam() {
        return perawat_tarif_perjam;
    }

    public String getPerawat_alamat_ktp() {
        return perawat_alamat_ktp;
    }

    public String getPerawat_kota_ktp() {
        return perawat_kota_ktp;
    }

    public String getPerawat_alamat_tinggal() {
        return perawat_alamat_tinggal;
    }

    /**
     * Returned as text exactly as stored; summing or comparing balances requires converting it
     * first.
     */
    public String getPerawat_balance() {
        return perawat_balance;
    }

    public String getPerawat_email() {
        return perawat_email;
    }

    public String getPerawat_no_hp() {
        return perawat_no_hp;
    }

    public String getPerawat_prefix_hp() {
        return perawat_prefix_hp;
    }

    public String getPerawat_img_transkrip() {
        return perawat_img_transkrip;
    }


    public String getPerawat_foto() {
        return perawat_foto;
    }

    /**
     * Hands out the shared array itself, so adding or removing entries on the result changes what
     * later calls return.
     */
    public JSONArray getJadwal() {
        return jadwal;
    }

    /**
     * Uses the is prefix that JavaBeans-style tools expect for a boolean property.
     */
    public boolean isPerawat_validasi() {
        return perawat_validasi;
    }

    public double getPerawat_rating() {
        return perawat_rating;
    }
}
