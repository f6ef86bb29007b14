package unnamed;

import android.os.Parcelable;

/**
 * 按字段读写Parcel的辅助抽象类
 * */
public abstract class ParcelHelper {
    public abstract boolean isEnabled(int i);

    public abstract void prepare();

    public abstract void setWriteMode(int i);

    /**
     * Returns currentValue without touching the parcel when the field is disabled, so a disabled
     * field consumes no bytes.
     */
    public int readInt(int currentValue, int field) {
        if (!isEnabled(field)) {
            return currentValue;
        }
        return ((ParcelWrapper) this).parcel.readInt();
    }

    public void writeInt(int value, int field) {
        setWriteMode(field);
        ((ParcelWrapper) this).parcel.writeInt(value);
    }

    public <T extends Parcelable> T readParcelable(T currentValue, int field) {
        if (!isEnabled(field)) {
            return currentValue;
        }
        return ((ParcelWrapper) this).parcel.readParcelable(ParcelWrapper.class.getClassLoader());
    }

    /** 加载这个类对应的Parcelizer类*/
    public static Class loadParcelizer(Class<? extends ParcelableSource> clazz) throws ClassNotFoundException {
        // For com.a.Foo this loads com.a.FooParcelizer through Foo's own class loader, without
        // running its static initializer.
        return Class.forName(String.format("%s.%sParcelizer", new Object[]{clazz.getPackage().getName(), clazz.getSimpleName()}), false, clazz.getClassLoader());
    }
}
