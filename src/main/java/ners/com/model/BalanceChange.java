/*
 * Mutable holder with only the implicit no-argument constructor: callers create it empty and fill
 * each of its six fields through a setter, and every setter stores its argument without any check.
 */
package ners.com.model;

public class BalanceChange {
    String createAt, keterangan;
    /**
     * Unset ints read 0, so a change never filled in looks the same as one recording zero; nothing
     * here keeps newSaldo equal to oldSaldo plus tambahan.
     */
    int newSaldo, oldSaldo, tambahan, idJob;

    public int getIdJob() {
        return idJob;
    }

    public void setIdJob(int idJob) {
        this.idJob = idJob;
    }

    public int getTambahan() {
        return tambahan;
    }

    public void setTambahan(int tambahan) {
        this.tambahan = tambahan;
    }

    public int getNewSaldo() {
        return newSaldo;
    }

    public void setNewSaldo(int newSaldo) {
        this.newSaldo = newSaldo;
    }

    public int getOldSaldo() {
        return oldSaldo;
    }

    public void setOldSaldo(int oldSaldo) {
        this.oldSaldo = oldSaldo;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }
}
