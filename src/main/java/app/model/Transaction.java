/*
 * Value holder for one ledger row that parses nothing, so balances, amounts and timestamps stay as
 * the reply's text and any arithmetic or formatting falls to the caller.
 */
package app.model;

/**
 * One ledger row of the receipt and commission screens, with every value kept as the text the
 * listeners read from the reply.
 */
public class Transaction {

    public String currentBalance;
    public String amount;
    /** The date as epoch milliseconds in digits. */
    public String timestamp;
    public String serviceTransactionId;
    public String status;
    public String refNo;
    public String description;
    /**
     * The only stored direction flag; isCredit derives the other side from it, so a row is never
     * both or neither.
     */
    public boolean debit;
    /** The other party's contact number. */
    public String senderDetail;
    /** The other party's email. */
    public String senderName;

    /**
     * Ten positional arguments, several of them adjacent Strings, so a swapped pair such as
     * senderDetail and senderName still compiles; callers must keep this exact order.
     */
    public Transaction(String currentBalance, String amount, String timestamp, String serviceTransactionId, String status, String refNo, String description, boolean debit, String senderDetail, String senderName) {
        this.currentBalance = currentBalance;
        this.amount = amount;
        this.timestamp = timestamp;
        this.serviceTransactionId = serviceTransactionId;
        this.status = status;
        this.refNo = refNo;
        this.description = description;
        this.debit = debit;
        this.senderDetail = senderDetail;
        this.senderName = senderName;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public String getAmount() {
        return amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getStatus() {
        return status;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getDescription() {
        return description;
    }

    /** True when the row is not a debit. */
    public boolean isCredit() {
        return !debit;
    }

    public String getSenderDetail() {
        return senderDetail;
    }

    public String getSenderName() {
        return senderName;
    }
}
