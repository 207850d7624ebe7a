// Stand-in for the host platform's entity type.
package kd.bos.dataentity.entity;

public class DataEntityType {

    private final String name;

    public DataEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
