/*
 * Value holder for one statement row that does no parsing, so dates, amounts and statuses reach
 * the view exactly as they were received.
 */
package app.transaction.statement.item;

/**
 * One row of the transaction statement, as read from the server's "details" entries. Every value
 * is kept as the text the server sent; imageUrl is null when the entry has none.
 */
public class TransactionItem {

    public String created;
    public String transactionRefNo;
    public String amount;
    public String status;
    public String description;
    public String imageUrl;

    /**
     * Six positional Strings with no checks, so a swapped pair such as amount and status would
     * compile and show up in the wrong place.
     */
    public TransactionItem(String created, String transactionRefNo, String amount, String status,
                           String description, String imageUrl) {
        this.created = created;
        this.transactionRefNo = transactionRefNo;
        this.amount = amount;
        this.status = status;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    /**
     * The "created" value, shown as the row's date.
     */
    public String getDate() {
        return created;
    }

    public String getTransactionRefNo() {
        return transactionRefNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Callers that load the image have to handle null here, since the class stores whatever it was
     * given.
     */
    public String getImageUrl() {
        return imageUrl;
    }
}
