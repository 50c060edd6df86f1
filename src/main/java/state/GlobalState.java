package state;

/**
 * The state the operation stages share: which stage holds the screen now (null for none).
 */
public class GlobalState {
    private String currentStage;

    public String getCurrentStage() {
        return currentStage;
    }

    public void setCurrentStage(String currentStage) {
        this.currentStage = currentStage;
    }
}
