package com.telnovan.diebetes;

/** One step of a session, with the records read so far (current) of all (total). */
public class Status {
    private final DiebetesPlusStatus diebetesPlusStatus;
    private int current;
    private int total;

    public Status(DiebetesPlusStatus diebetesPlusStatus) {
        this.diebetesPlusStatus = diebetesPlusStatus;
    }

    public DiebetesPlusStatus getDiebetesPlusStatus() {
        return diebetesPlusStatus;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
