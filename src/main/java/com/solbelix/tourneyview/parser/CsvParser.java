package com.solbelix.tourneyview.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a CSV file and provides the data (type) by index
 * @param <type> An object this parser should return
 */
public abstract class CsvParser<type> {
    
    /**
     * Set only by a subclass constructor once the expected header row is found.
     */
    protected boolean valid = false;
    /**
     * The parsed data stored in a list
     */
    protected List<String[]> mParsedData = null;
    /**
     * The current index for {@link #getNext()}
     */
    protected int mIndex = 0;

    /**
     * @return True if the parsed CSV file was valid and contains data
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * @return The number of records
     */
    public int size() {
        // Returns 0 for an invalid feed, since mParsedData stays null unless the header matched.
        return (mParsedData != null) ? mParsedData.size() : 0;
    }
    
    /**
     * @return The current index/position of this parser
     */
    public int getPosition() {
        return mIndex;
    }

    /**
     * Get the next object in the array
     * @return The next object type or null
     */
    protected abstract type getNext();
    
    /**
     * Gets all of the records from the parser without modifying the 
     * current index of the parser itself
     * 
     * @return The list of objects of the type this parser handles
     */
    public ArrayList<type> getAll() {
        ArrayList<type> typeList = new ArrayList<type>();

        // Store and restore the index (position in the file) so
        // it does not interfere with the normal usage of this parser
        int origIndex = mIndex;
        // Start from the first data row; the header was already consumed by the constructor.
        mIndex = 0;
        
        type typeObj;
        // Runs to the end of the data, skipping the null of a malformed row; an invalid feed has
        // no data and gives an empty list.
        while (mIndex < size()) {
            typeObj = getNext();
            if (typeObj != null) {
                typeList.add(typeObj);
            }
        }
        
        // Restored so that callers walking with getNext() keep their place.
        mIndex = origIndex;
        
        return typeList;
    }
}
