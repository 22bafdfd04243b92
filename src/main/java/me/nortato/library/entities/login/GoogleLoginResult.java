/*
 * Pairs an outcome code, SUCCESS or FAILED, with the customer it concerns; the constructor stores
 * any int and any customer, null included, as given.
 */
package me.nortato.library.entities.login;

import me.nortato.library.entities.customer.Customer;

public class GoogleLoginResult {

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    private int result;
    private Customer customer;

    public int getResult(){
        return this.result;
    }

    public Customer getCustomer(){
        return this.customer;
    }

    public GoogleLoginResult(int resultCode, Customer customer){
        this.result = resultCode;
        this.customer = customer;
    }
}
