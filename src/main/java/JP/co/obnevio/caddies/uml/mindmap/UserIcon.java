package JP.co.obnevio.caddies.uml.mindmap;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Observable;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * A user icon of the mind maps: an image (kept as its bytes, so a project carries the icons it
 * uses) identified by a uuid (the icon id on the topics) with a name (the file name without
 * extension).
 */
public class UserIcon extends Observable implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String uuid;
    private String name = "";
    private String path = "";
    private byte[] data = new byte[0];
    private transient ImageIcon icon;

    public UserIcon(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
        setChanged();
    }

    /** The file the image was read from ("" when it came from a project). */
    public String getPath() {
        return path;
    }

    /**
     * Reads the image of the file at the path (jpg, gif, png); the name becomes the file name
     * without extension.
     *
     * @throws IllegalArgumentException when the file cannot be read as an image
     */
    public void setIcon(String path) {
        File file = new File(path);
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + path, e);
        }
        if (readImage(bytes) == null) {
            throw new IllegalArgumentException("not an image: " + path);
        }
        this.data = bytes;
        this.path = path;
        String n = file.getName();
        int dot = n.lastIndexOf('.');
        this.name = dot > 0 ? n.substring(0, dot) : n;
        this.icon = null;
        setChanged();
    }

    /** The image bytes. */
    public byte[] getData() {
        return data.clone();
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data.clone();
        this.icon = null;
        setChanged();
    }

    /** The image as an icon, or null when there is none. */
    public ImageIcon getIcon() {
        if (icon == null && data.length > 0) {
            BufferedImage image = readImage(data);
            if (image != null) {
                icon = new ImageIcon(image);
            }
        }
        return icon;
    }

    public Image getImage() {
        ImageIcon i = getIcon();
        return i == null ? null : i.getImage();
    }

    private static BufferedImage readImage(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    /** The icon as properties (kept in the project / the settings). */
    public Properties toProperties() {
        Properties p = new Properties();
        p.setProperty("name", name);
        p.setProperty("data", Base64.getEncoder().encodeToString(data));
        return p;
    }

    public static UserIcon fromProperties(String uuid, Properties p) {
        UserIcon u = new UserIcon(uuid);
        u.name = p.getProperty("name", "");
        try {
            u.data = Base64.getDecoder().decode(p.getProperty("data", ""));
        } catch (IllegalArgumentException e) {
            u.data = new byte[0];
        }
        return u;
    }

    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserIcon && uuid != null && uuid.equals(((UserIcon) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
