/*
 * Keeps a growable list of planet-pair aspects, each pair stored with the lower planet number
 * first so that a pair has only one form. addAspect puts the pair in order, asks findAspectType
 * whether it is already stored, and then returns early, negates the stored type, or appends a new
 * entry. Only the first count slots of entries are filled.
 */
package app.astro;

/**
 * A simple aspect table.
 */
public class AspectTable {
    /**
     * One stored aspect: two planet numbers, with planetA never greater than planetB, and an
     * aspect type code.
     */
    public static class AspectEntry {
        public int planetA;
        public int planetB;
        public int aspectType;
    };
    public int count = 0;
    /**
     * Tracks entries.length; addAspect grows the array by ten once count reaches this value.
     */
    public int capacity = 10;
    public AspectEntry[] entries = new AspectEntry[10];


    /**
     * Adds an entry to the aspect table.
     */
    public int addAspect(int planetA, int planetB, int aspectType) {
        int index = count;
        // Pairs are stored with the smaller planet first, so the lookup uses that order too.
        if (planetA > planetB) { int t = planetA; planetA = planetB; planetB = t; }
        // Check if the entity already exists.
        int type = findAspectType(planetA, planetB);
        // findAspectType returns 0 for a pair it can't find, so a stored type of 0 can't be told
        // apart from a missing pair.
        if (type != 0) {
            if (type == aspectType) {
                return 1;
            } else if (aspectType == 14 && type != 14) {
                // A stored negative type is left as it is and still reported as success.
                if (type < 0) {
                    return 1;
                } else {
                    // Negate the stored aspect type.
                    for (int i = 0; i < index; i++) {
                        // When the stored type differs and the new one isn't 14, the code falls
                        // through and appends a second entry for the pair, and findAspectType
                        // keeps returning the older one.
                        if ((entries[i].planetA == planetA) && (entries[i].planetB == planetB)) {
                            entries[i].aspectType = - entries[i].aspectType;
                            return 1;
                        }
                    }
                }
            }
        }
        // Append the pair with the smaller planet first.
        if (planetA < planetB) {
            entries[index] =  new AspectEntry();
            entries[index].planetA = planetA;
            entries[index].planetB = planetB;
            entries[index].aspectType = aspectType;
        } else {
            entries[index] =  new AspectEntry();
            entries[index].planetA = planetB;
            entries[index].planetB = planetA;
            entries[index].aspectType = aspectType;
        }
        // Increment count and expand the entries if necessary.
        index = index + 1;
        // Growth happens right after a slot is filled, so a free slot is always left at count: the
        // tenth add fills index 9, index becomes 10, and the array is copied into 20 slots.
        if (index == capacity) {
            capacity = capacity + 10;
            AspectEntry[] array = new AspectEntry[capacity];
            if (index >= 0)
                System.arraycopy(entries, 0, array, 0, index);
            entries = array;
        }
        count = index;
        return 1;
    }

    /**
     * Returns an aspect.
     */
    public int[] getAspect(int index) {
        // An index past entries.length throws, while an empty slot inside the array gives null.
        if (entries[index] == null) {
            return null;
        } else {
            return new int[] { entries[index].planetA, entries[index].planetB, entries[index].aspectType };
        }
    }

    /**
     * Gets the type of an aspect.
     */
    public int findAspectType (int planetA, int planetB) {
        // Returns the first match in insertion order, so callers must pass the pair with the lower
        // planet first, as addAspect does.
        for (int i = 0; i < count; i++) {
            if ((entries[i].planetA == planetA) && (entries[i].planetB == planetB)) {
                return entries[i].aspectType;
            }
        }
        return 0;
    }


}
