package cz.elvorio.tipar.model.bus;

/**
 * Posted on the app's bus with a received authorization code.
 */
public class PinReceivedBus {
    private int pin;

    public PinReceivedBus(int pin) {
        this.pin = pin;
    }

    public int getPin() {
        return pin;
    }
}
