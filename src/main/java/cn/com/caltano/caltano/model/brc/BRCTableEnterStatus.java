package cn.com.caltano.caltano.model.brc;

/**
 * The entering state of a table, stored in BRCTableState.enterStatus.
 */
public enum BRCTableEnterStatus {
    READY(0);

    private int value;

    public int getValue() {
        return value;
    }

    private BRCTableEnterStatus(int value) {
        this.value = value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static BRCTableEnterStatus get(int value) {
        switch (value) {
            case 0:
                return READY;
            default:
                return null;
        }
    }
}
