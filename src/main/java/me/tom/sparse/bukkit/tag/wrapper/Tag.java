/*
 * Keeps one server NBT compound and offers typed getters and setters on it, plus several ways to
 * build one: empty, from a handle, from a file, from key-value pairs or through a builder
 * callback. In files the compound is stored as its text form: save writes toString as UTF-8, and
 * the File constructor trims that text and parses it back.
 */
package me.tom.sparse.bukkit.tag.wrapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.v1_11_R1.MojangsonParser;
import net.minecraft.server.v1_11_R1.NBTTagCompound;
import net.minecraft.server.v1_11_R1.NBTTagList;

// A compound tag over the server's NBTTagCompound, stored in files as Mojangson text.
public class Tag {
    /**
     * NBT type id of compounds; getList asks for a list with this element type.
     */
    private static final int COMPOUND = 10;

    private final NBTTagCompound handle;

    public Tag() {
        this(new NBTTagCompound());
    }

    public Tag(NBTTagCompound handle) {
        this.handle = handle;
    }

    /**
     * Reads the whole file as UTF-8. Any parser failure is rethrown as an IOException that names
     * the file and keeps the cause.
     */
    public Tag(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        try {
            this.handle = MojangsonParser.parse(text.trim());
        } catch (Exception e) {
            throw new IOException("Invalid tag in " + file + ": " + e.getMessage(), e);
        }
    }

    /** Alternating String keys and values (Integer, String, Tag or List of Tag). */
    public Tag(Object... keysAndValues) {
        this();
        // Steps by two, reading keys at even indexes and values at odd ones, so the array needs an
        // even length; a trailing key with no value throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            set((String) keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    public Tag(Consumer<Tag> builder) {
        this();
        // The builder runs on the new empty compound before the constructor returns, so it can
        // fill the tag in place.
        builder.accept(this);
    }

    public NBTTagCompound getHandle() {
        return handle;
    }

    @SuppressWarnings("unchecked")
    private void set(String key, Object value) {
        if (value instanceof Integer) {
            handle.setInt(key, (Integer) value);
        } else if (value instanceof String) {
            handle.setString(key, (String) value);
        } else if (value instanceof Tag) {
            handle.set(key, ((Tag) value).handle);
        } else {
            setList(key, (List<Tag>) value);
        }
    }

    public int getInt(String key) {
        return handle.getInt(key);
    }

    public String getString(String key) {
        return handle.getString(key);
    }

    public Tag getTag(String key) {
        return new Tag(handle.getCompound(key));
    }

    /** A fresh list of wrappers over the list's compounds; empty when absent. */
    public List<Tag> getList(String key) {
        List<Tag> result = new ArrayList<>();
        // Checks the key first, so a missing list gives a new empty list rather than a read of an
        // absent entry.
        if (!handle.hasKey(key)) return result;
        NBTTagList list = handle.getList(key, COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            result.add(new Tag(list.get(i)));
        }
        return result;
    }

    public void setList(String key, List<Tag> tags) {
        // Builds a new list on every call and replaces whatever was stored under the key; an empty
        // input stores an empty list.
        NBTTagList list = new NBTTagList();
        for (Tag tag : tags) {
            list.add(tag.handle);
        }
        handle.set(key, list);
    }

    public boolean isPresent(String key) {
        return handle.hasKey(key);
    }

    /**
     * Overwrites the file with exactly the text toString returns, which the File constructor
     * parses back.
     */
    public void save(File file) throws IOException {
        Files.write(file.toPath(), toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        return handle.toString();
    }
}
