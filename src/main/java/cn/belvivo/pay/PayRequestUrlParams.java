package cn.belvivo.pay;

/**
 * Where a bank payment's parameters are fetched: the server's base URL and the path under it.
 */
public class PayRequestUrlParams {

    public String baseUrl;

    public String secondUrl;
}
