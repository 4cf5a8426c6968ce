package app.inventory.refresh;

public class InventoryException extends Exception {
    public InventoryDetail detail;

    public InventoryException(int code, String message, Exception cause) {
        super(new InventoryDetail(code, message).message, cause);
        this.detail = new InventoryDetail(code, message);
    }

    public InventoryException(int code, String message) {
        super(new InventoryDetail(code, message).message, null);
        this.detail = new InventoryDetail(code, message);
    }
}
