// Stand-in for the datatransport runtime's event priority under the name the code uses.
package model;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
