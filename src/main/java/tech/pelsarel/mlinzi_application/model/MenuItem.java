package tech.pelsarel.mlinzi_application.model;

//The icon and name behind each card of a home screen
public class MenuItem {
    private int image;
    private String name;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
