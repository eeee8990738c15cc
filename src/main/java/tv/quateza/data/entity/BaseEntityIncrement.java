package tv.quateza.data.entity;

import java.io.Serializable;

/**
 * Base of the list entities: they travel in a Bundle as a Serializable list.
 */
public class BaseEntityIncrement implements Serializable {
}
