/**
 * Callbacks each scene implements; Game.setScene calls leave on the old scene and enter on the new
 * one.
 */
public interface Screen {
    void enter();
    void leave();
    void hide();
    void update();
    void keyPressed(int keyCode);
    void paint(Painter g);
}
