/**
 * The loader: shows the progress screen (canvas state 9) while the canvas loads a stage, then
 * goes on to the state the stage names in bits 8-15 of its flags.
 */
public class Dialog implements Runnable {

    /** 1 while booting (a plain bar over the splash), else the stage being loaded. */
    public int state;

    public int progress;

    public int flags;

    public int rowCount;

    private final int stage;

    public Dialog(HG midlet, int stage, int unused) {
        this.stage = stage;
        this.state = stage;
        Effects.dialog = this;
        Effects.screenState = 9;
        new Thread(this).start();
    }

    public void run() {
        HG.canvas.loadStage(stage);
        Effects.dialog = null;
        if (!Effects.dirty) {
            Effects.setState(flags >> 8 & 0xFF);
        }
    }
}
