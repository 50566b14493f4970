/*
 * Represents a portal's frame pattern as an array of block types, plus a mirrored copy. equals and
 * hashCode treat a pattern and its mirror image as the same key, which lets codes index portal
 * maps. When strict patterns are off, repeated neighbours and a wrapped-around duplicate are
 * collapsed first. Sequences that differ only in run length then compare equal.
 */
package me.tom.patternportals.portal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import me.tom.patternportals.BlockData;
import me.tom.patternportals.PatternPortals;
import me.tom.patternportals.PatternPortalsConfig;

import org.bukkit.block.Block;

public class PortalCode {

    /**
     * Either the raw frame sequence or its truncated form, depending on the config value at
     * construction.
     */
    private final BlockData[] data;
    /**
     * The same sequence read in the opposite direction from the same start element.
     */
    private final BlockData[] dataLR;

    public PortalCode(Block ... blocks){
        BlockData[] data = new BlockData[blocks.length];
        for(int i = 0; i < data.length; i++){
            data[i] = new BlockData(blocks[i]);
        }

        if(PatternPortalsConfig.isStrictPatterns()){
            this.data = data;
        }else this.data = truncated(data);

        dataLR = reverseLast(this.data);
    }

    /**
     * Keeps index 0 and reverses the rest. For example, A,B,C,D becomes A,D,C,B. Applying it twice
     * restores the input, so a code's mirror has this code as its own mirror.
     */
    public static <T> T[] reverseLast(T[] source){
        T[] dest = Arrays.copyOf(source, source.length);
        for(int i = 1; i < dest.length; i++){
            dest[i] = source[source.length - i];
        }
        return dest;
    }

    /**
     * Treats the sequence as a ring. For example, A,A,B,B,A first becomes A,B,A, then loses the
     * trailing A that matches the first, giving A,B.
     */
    private static <T> T[] truncated(T[] source){
        List<T> truncated = new ArrayList<>();

        T last = null;
        for(T datum : source){
            if(!datum.equals(last)){
                last = datum;
                truncated.add(datum);
            }
        }

        // The size check keeps at least one element, so A,A,A ends as A.
        while(truncated.size() >= 2 && truncated.get(0).equals(truncated.get(truncated.size() - 1))){
            truncated.remove(truncated.size() - 1);
        }

        // Arrays.copyOf supplies an array of the source's runtime type with the right length.
        return truncated.toArray(Arrays.copyOf(source, truncated.size()));
    }

    /**
     * Compares this to another portal code exactly, without treating a mirrored pattern as equal.
     */
    public boolean equalsExact(Object o){
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PortalCode that = (PortalCode) o;

        if (!Arrays.equals(data, that.data)) return false;
        return Arrays.equals(dataLR, that.dataLR);
    }

    /**
     * The data array must be non-empty, or nextInt throws.
     */
    public BlockData getRandomBlock(Random random) {
        return data[random.nextInt(data.length)];
    }

    @Override
    public int hashCode() {
        // Takes the larger of the two hashes. A code and its mirror swap data and dataLR, so both
        // get the same hash, matching equals.
        int hash = Arrays.hashCode(data);
        int hashLR = Arrays.hashCode(dataLR);
        return hash > hashLR ? hash : hashLR;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PortalCode that = (PortalCode) o;
        // Equal when the other pattern matches this one or its mirror.
        return Arrays.equals(data, that.data) || Arrays.equals(dataLR, that.data);
    }

    @Override
    public String toString(){
        StringBuilder result = new StringBuilder();
        for(int i = 0; i < data.length; i++){
            if(i != 0) result.append(", ");
            // Alternates gray and white section-sign colour codes so adjacent entries stay
            // distinct. The final white code resets colour for any text that follows.
            if(i % 2 == 0){
                result.append("§7");
            }else result.append("§f");
            result.append(data[i].type);
            result.append(':');
            result.append(data[i].data);
        }
        result.append("§f");
        return result.toString();
    }

    public String toFancyString(){
        StringBuilder result = new StringBuilder();
        for(int i = 0; i < data.length; i++){
            if(i != 0) result.append(", ");
            if(i % 2 == 0){
                result.append("§7");
            }else result.append("§f");
            result.append(PatternPortals.getName(this.data[i]));
        }
        result.append("§f");
        return result.toString();
    }

}
