package acct.com.huagu.royal_acct.Tool;

/**
 * Receives the city chosen in the address picker.
 */
public interface GetPop {
    void getCityName(String name);
}
