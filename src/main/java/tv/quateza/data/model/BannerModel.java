/*
 * Holds banner image entries alongside a parallel list of tip strings.
 */
package tv.quateza.data.model;

import java.util.List;

public class BannerModel {
    public List<String> imgs;
    public List<String> tips;
}
