/*
 * Interface with no methods; FundPageBase stores an instance through setOrderListener.
 */
package com.lorvoza.androidpad.ui.financialmgr;

public interface OrderListener {

}
