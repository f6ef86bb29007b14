package unnamed;

public class NamedRef {
    public Target2 target;
    public String name;

    public NamedRef(String name) {
        this.name = name;
        // target is always null after construction; only name is set here.
        this.target = null;
    }
}
