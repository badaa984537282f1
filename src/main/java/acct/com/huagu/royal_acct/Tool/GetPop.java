/*
 * Single-method callback; an implementation receives the chosen name first and its id second.
 */
package acct.com.huagu.royal_acct.Tool;

/**
 * Receives the city chosen in the address picker: its name and its region id.
 */
public interface GetPop {
    void getCityName(String name, String id);
}
