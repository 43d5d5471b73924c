/*
 * Declares one switch that turns the flash on or off.
 */
package capture;

public interface FlashToggle {
    void setFlashEnabled(boolean enabled);
}
