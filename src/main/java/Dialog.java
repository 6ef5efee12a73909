/**
 * The loader: shows the progress screen (canvas state 9) while the canvas loads a stage, then
 * goes on to the state the stage names in bits 8-15 of its flags. It runs in the thread that
 * changed the state, the canvas' frame loop, so no tick of another state runs meanwhile.
 */
public class Dialog {

    /** 1 while booting (a plain bar over the splash), else the stage being loaded. */
    public int loadingStage;

    public int progress;

    public int flags;

    public int rowCount;

    public Dialog(HG midlet, int stage, int unused) {
        loadingStage = stage;
        Effects.dialog = this;
        Effects.screenState = 9;
        show(0);
        HG.canvas.loadStage(stage);
        Effects.dialog = null;
        // a key pressed or held while loading is not seen by the next state
        Effects.reset();
        if (!Effects.startedLandscape) {
            Effects.setState(flags >> 8 & 0xFF);
        }
    }

    /** Sets the progress in percent and paints the progress screen. */
    void show(int percent) {
        progress = percent;
        HG.canvas.repaint();
        HG.canvas.serviceRepaints();
    }
}
