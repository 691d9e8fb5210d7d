package ners.com.model;

/**
 * An entry of a list answer that AppConfig.ListCallback hands back.
 */
public class ListItem {
}
