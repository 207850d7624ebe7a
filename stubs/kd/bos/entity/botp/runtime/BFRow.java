// Stand-in for the host platform's link row: a target bill of a push.
package kd.bos.entity.botp.runtime;

public class BFRow {

    private final String entityNumber;
    private final Object billId;

    public BFRow(String entityNumber, Object billId) {
        this.entityNumber = entityNumber;
        this.billId = billId;
    }

    @Override
    public String toString() {
        return entityNumber + " " + billId;
    }
}
