package app.caraudio;

/** A car sound effect as the effect list shows it: its id, name and the car it is tuned for. */
public class CarEffectItem {
    private int id;
    private String name;
    private String carName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }
}
