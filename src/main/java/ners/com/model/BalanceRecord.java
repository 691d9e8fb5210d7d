/*
 * Read-only snapshot filled once by the ten-argument constructor and then exposed through getters
 * only; there are no setters, though the package-private fields stay writable from ners.com.model.
 */
package ners.com.model;

public class BalanceRecord {
    /**
     * Here keterangan is an int, unlike the String field of the same name in BalanceChange, so
     * moving the value between the two types needs a conversion.
     */
    int id, id_user, saldo, old_saldo, new_saldo, selisih, update_by, keterangan;
    String create_at, update_at;
    /**
     * Eight int parameters come first in a row, so swapping two of them still compiles; callers
     * must follow this exact order.
     */
    public  BalanceRecord(int id, int id_user, int saldo, int old_saldo, int new_saldo, int selisih, int update_by, int keterangan,
                          String create_at, String update_at)
    {
        this.id = id;
        this.id_user = id_user;
        this.saldo = saldo;
        this.old_saldo = old_saldo;
        this.new_saldo = new_saldo;
        this.selisih = selisih;
        this.update_by = update_by;
        this.keterangan = keterangan;
        this.create_at = create_at;
        this.update_at = update_at;
    }

    public int getId() {
        return id;
    }

    public int getId_user() {
        return id_user;
    }

    public int getSaldo() {
        return saldo;
    }

    public int getOld_saldo() {
        return old_saldo;
    }

    public int getNew_saldo() {
        return new_saldo;
    }

    public int getSelisih() {
        return selisih;
    }

    public int getUpdate_by() {
        return update_by;
    }

    public int getKeterangan() {
        return keterangan;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getUpdate_at() {
        return update_at;
    }
}
