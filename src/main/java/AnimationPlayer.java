import javax.microedition.lcdui.game.Sprite;

/**
 * Una animación almacena el Sprite en el que sera
 * ejecutada, la secuencia de frames a ser reproducida,
 * la velocidad de animación, el modo y otros detalles
 * para hacer la animación de los sprite.
 */
public final class AnimationPlayer {

    public  Sprite sprite; /** Animated sprite */
    public int[] frameSequence; // guarda la secuencia de frames que compone la animación
    public  int mode;      /** The mode of this animation: 0 se detiene al final, 1 se repite, 2 va y vuelve */

    public  int speed;   /** The speed of this animation specified in frames per second */
    public boolean reversed;          /**  Boolean that indicates whether or not the animation is currently being played in reverse */
    public  int period;      /** Period of animation in fixed point (1 / speed) */
    public  int lastPeriodTime;     /** Last time period recorded */
    public  int elapsed;      /** Total time that has elapsed since the animation started playing */
    public boolean playing;      //Flag  is the animation is being currently played

    /**
     * Crea un objeto AnimationPlayer
     *
     * @param sprite           Instancia de Sprite que sera la animacion
     * @param frameSequence    La secuencia de frames que sera la animación
     * @param mode             El modo de la animación
     * @param speed            la velocidad de la animación dada en cuadros por segundo
     */
    public AnimationPlayer(Sprite sprite, int[] frameSequence, int mode, int speed) {
        // The array is stored as given and applied to the sprite only when play is called.
        this.sprite = sprite;
        this.frameSequence = frameSequence;
        this.mode = mode;

        /* velocidad menor que 1 no es soportada, si se recibe una velocidad menor que 1
         * se le establece la mínima posible*/
        if (speed < 1) {
            speed = 1;
        }
        this.speed = speed;
        // Fixed-point 1 / speed, the same value setSpeed computes; elapsed must be in the same
        // fixed-point units for the comparison in update.
        this.period = MyCanvas.fixedDivide(MyCanvas.toFixed(1), MyCanvas.toFixed(this.speed));
        this.lastPeriodTime = elapsed = 0;
    }

    /**
     * Detiene la animacion y reinicia su estado.
     *
     * El valor transcurrido vuelve a 0, lastPeriodTime a 0 y reversed a falso.
     * Esta no resetea el animationSpeed.
     */
    public final void reset() {
        // Does nothing unless playing, so reversed and elapsed keep their values if the animation
        // was already stopped.
        if (playing) {
            reversed = false;
            elapsed = lastPeriodTime = 0;
            playing = false;

        }
    }

    /**
     * Reproduce la animacion, se establece a playing a verdadero
     * y se asigna al sprite la secuencia de frames de la animacion
     */
    public final void play() {
        // The frame sequence is set only on the first call; calling play again while playing does
        // not restart the sequence.
        if (!playing) {
            sprite.setFrameSequence(frameSequence);
            playing = true;
        }
    }

    /**
     * Establece la velocidad de la animacion esepcificando el numero de frames por segundo
     *
     * @param speed El numero de frames por segundo
     */
    public final void setSpeed(int speed) {
        // Values below 1 are raised to 1 so the period division never divides by zero.
        if (speed < 1) {
            speed = 1;
        }
        this.speed = speed;
        period = MyCanvas.fixedDivide(MyCanvas.toFixed(1), MyCanvas.toFixed(this.speed));
    }

    /**
     * Actuaiza el estado de la animacion por el tiempo especificado en, deltaTime
     *
     * @param deltaTime El intervalo de tiempo desde que la animacion fue actualizada por ultima vez
     */
    public final void update(int deltaTime) {

        if (playing) {
            //...Se añade DeltaTime a la animacion
            elapsed += deltaTime;

            // Only whole periods advance a frame; lastPeriodTime jumps to the current elapsed, so
            // leftover time past the period is dropped, not carried over.
            if (elapsed - lastPeriodTime >= period) {
                lastPeriodTime = elapsed;                  // Reset the last time sample

                // Any mode other than 0, 1 or 2 matches no case, so time still accumulates but the
                // frame never changes.
                switch (mode) {
                    case 0:
                        //...Si el sprite ya alcanzó el último cuadro, detener la animación
                        if (sprite.getFrame() == sprite.getFrameSequenceLength() - 1) {
                            // Mode 0 stops on the last frame: reset clears playing, so update does
                            // nothing until play is called again.
                            reset();
                        }
                        else {
                            sprite.nextFrame(); //ADVANCE Frame
                        }
                        break;
                    case 1:
                        // Si el cuadro actual es el último cuadro, volver al primero
                        if (sprite.getFrame() == sprite.getFrameSequenceLength() - 1) {
                            sprite.setFrame(0);
                        }
                        else {
                            sprite.nextFrame(); // ADVANCE FRAME
                        }
                        break;
                    case 2:
                        //...Si el cuadro actual es el último o el primero, invertir la dirección de la animación

                        if (!reversed && sprite.getFrame() == sprite.getFrameSequenceLength() - 1) {
                            reversed = true;
                        }
                        else if (reversed && sprite.getFrame() == 0) {
                            reversed = false;
                        }
                        //...Reproduce el cuadro anterior o posterior (dependiendo de la dirección)
                        if (!reversed) {
                            sprite.nextFrame();
                        }
                        else {
                            sprite.prevFrame();
                        }
                        break;
                }
            }
        }
    }


}
