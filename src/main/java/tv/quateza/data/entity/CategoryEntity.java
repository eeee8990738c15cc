package tv.quateza.data.entity;

/**
 * A tab of a profile's pager: its count and its title.
 */
public class CategoryEntity {
    private String count;
    private String name;

    /**
     * count has no getter; only the name can be read back.
     */
    public CategoryEntity(String count, String name) {
        this.count = count;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
