package app.billing2;

/**
 * Bus event posted when the premium state (either product purchased) changes; handlers read the
 * new state from AppConfig.
 */
public class BillingState {
}
