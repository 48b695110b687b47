/*
 * Keeps three path arrays, with index 0 for view, 1 for write and 2 for design, and wraps the
 * requested path in a new Item on every get call. Only this package can construct it, as Allow
 * does. An out-of-range index throws ArrayIndexOutOfBoundsException.
 */
package com.fr.privilege.allocation;

/**
 * Sign-in stand-in: the template paths a role may view, write and design.
 */
public class Allocation {
    private final String[][] paths;

    Allocation(String[] view, String[] write, String[] design) {
        this.paths = new String[][]{view, write, design};
    }

    public int getViewCount() {
        return paths[0].length;
    }

    public Item getView(int i) {
        return new Item(paths[0][i]);
    }

    public int getWriteCount() {
        return paths[1].length;
    }

    public Item getWrite(int i) {
        return new Item(paths[1][i]);
    }

    public int getDesignCount() {
        return paths[2].length;
    }

    public Item getDesign(int i) {
        return new Item(paths[2][i]);
    }

    public static class Item {
        private final String path;

        Item(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
