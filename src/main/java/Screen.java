public interface Screen {
    void enter();
    void leave();
    void stopSounds();
    void update();
    void keyPressed(int keyCode);
    void paint(Painter g);
}
