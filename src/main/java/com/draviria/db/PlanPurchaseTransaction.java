/*
 * Stores purchase orders as ORMLite rows keyed by order id, with product id, developer payload and
 * a processed flag. initializeWithDao must supply the DAO first, and
 * isPlanPurchaseTxDaoInitialized reports whether that has happened. Creation skips the write when
 * no DAO is set. SQL failures are printed and swallowed.
 */
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;

import java.sql.SQLException;

/**
 *
 * Database entity for plan purchase transactions.
 * This data contains basic information about the inapp item that was purchased by the player.
 */
@DatabaseTable(tableName = "plan_purchase_transactions")
public class PlanPurchaseTransaction extends BaseDaoEnabled<PlanPurchaseTransaction, String> {

    /**
     * The order id is the primary key and is not generated, so the caller must supply it.
     */
    @DatabaseField(columnName = "order_id", id = true)
    public String id;
    @DatabaseField(columnName = "product_id")
    public String productId;
    @DatabaseField(columnName = "developer_payload")
    public String developerPayload;
    @DatabaseField(columnName = "is_processed")
    public boolean isProcessed = false;

    private static Dao<PlanPurchaseTransaction, String> planPurchaseTransactionDao = null;

    /**
     * No-argument constructor that ORMLite uses to build rows from query results.
     */
    public PlanPurchaseTransaction() {}

    public PlanPurchaseTransaction(String _orderId, String _productId, String _devPayload, boolean _isProcessed) {
        this.id = _orderId;
        this.productId = _productId;
        this.developerPayload = _devPayload;
        this.isProcessed = _isProcessed;
    }

    public static void initializeWithDao(Dao<PlanPurchaseTransaction, String> _planPurchaseTxDao){
        planPurchaseTransactionDao = _planPurchaseTxDao;
    }

    public static boolean isPlanPurchaseTxDaoInitialized(){
        return planPurchaseTransactionDao != null;
    }

    /**
     * createIfNotExists writes only when no row has this order id, so recording the same order
     * twice keeps the first row and its isProcessed value.
     */
    public static void createNewTransactionOrderIfNotExists(PlanPurchaseTransaction transaction) {
        try {
            Log.d("PlanPurchaseTransaction", "Creating new transaction order for product item " + transaction.productId + ", with orderId " + transaction.id);
            if(planPurchaseTransactionDao != null) {
                planPurchaseTransactionDao.createIfNotExists(transaction);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on initializeWithDao having run; an order id with no row deletes nothing.
     */
    public static synchronized void removeTransactionOrderFromDb(String _orderId) {
        try {
            Log.d("PlanPurchaseTransaction", "Removing transaction order for orderId " + _orderId);
            planPurchaseTransactionDao.deleteById(_orderId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
