import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PhysicsSprite extends Sprite {

    /**
     * Las siguientes variables guardan la velocidad del sprite en pixeles
     */
    public  int velocityX, velocityY;

    /**
     * Componente subpixel (punto fijo) del desplazamiento del sprite. Acumulan la parte
     * fraccionaria de x-velocity * delta time e y-velocity * delta time
     */
    public int subPixelX, subPixelY;

    /**
     * Componente subpixel (punto fijo) de la velocidad: acumula la parte fraccionaria de
     * aceleracion * delta time
     */
    public int subVelocityX, subVelocityY;
    public int accelX, accelY;

    //  masa por la que se divide la fuerza, 1 por defecto
    public int mass;

    /**
     * Las siguientes variables representa la suma de todas las fuerzas que actuan en el objeto
     * en las direcciones de x y y
     */
    public int forceX, forceY;

    /**
     * Las siguientes variables pueden mostrar la velocidad máxima que puede obtener un objeto
     * (0 significa sin limite)
     */
    public int maxVelocityX, maxVelocityY;
      public boolean enabled; /** A flag that indicates whether physics is enabled or disabled for this sprite */

     /**
     * Constructor con parametros para cualquier imagen y dimenciones
     * @param image              La imagen con los cuadros utilizados por este objeto sprite
     * @param frameWidth         El ancho del cuadro(frame) en pixeles
     * @param frameHeight        La altura del cuadro(frame) en pixeles
     */
    public PhysicsSprite(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
        // The reference pixel is placed at the frame centre, so reference-pixel positioning refers
        // to the centre.
        defineReferencePixel(frameWidth / 2, frameHeight / 2);
        enabled = true;//true mueve el sprite
        // Mass is the divisor for force; it starts at 1 so force equals acceleration.
        mass = 1;
    }

  

    /**
     * Agrega una fuerza a las direcciones y de los sprites
     * @param forceY  La cantidad de fuerza a agrear en las direcciones y
     */
    public final void addForceY(int forceY) {
        this.forceY += forceY;
    }

    /**
     * Actuliza la posición y la velocidad del sprite basado en la x-fuerza y la y-fuerza actual
     * y el tiempo delta (diferencia de tiempo)
     *
     * @param deltaTime El tiempo transcurrido desde la ultima actualizacion
     */
    public final void update(int deltaTime) {
        // si el sprite no es permitido, salir de la función
        if (!enabled) {
            return;
        }

        // Calcular la aceleración (fuerza / masa)
        accelX = MyCanvas.fixedDivide(MyCanvas.toFixed(forceX), MyCanvas.toFixed(mass));
        accelY = MyCanvas.fixedDivide(MyCanvas.toFixed(forceY), MyCanvas.toFixed(mass));

        // Incrementa la velocidad
        // La parte fraccionaria se conserva para la siguiente actualizacion
        subVelocityX += MyCanvas.fixedMultiply(accelX, deltaTime);
        subVelocityY += MyCanvas.fixedMultiply(accelY, deltaTime);
        int deltaVelocityX = MyCanvas.fromFixed(subVelocityX);
        int deltaVelocityY = MyCanvas.fromFixed(subVelocityY);
        velocityX += deltaVelocityX;
        velocityY += deltaVelocityY;
        subVelocityX -= MyCanvas.toFixed(deltaVelocityX);
        subVelocityY -= MyCanvas.toFixed(deltaVelocityY);


        // A limit of 0 means no clamping; a positive limit bounds the velocity to the range from
        // minus to plus that value.
        if (this.maxVelocityX != 0) {
            if (velocityX > maxVelocityX) {
                velocityX = maxVelocityX;
            }
            else if (velocityX < -maxVelocityX) {
                velocityX = -maxVelocityX;
            }
        }
        if (this.maxVelocityY != 0) {
            if (velocityY > maxVelocityY) {
                velocityY = maxVelocityY;
            }
            else if (velocityY < -maxVelocityY) {
                velocityY = -maxVelocityY;
            }
        }

        // Incrementar subpixel por la velocidad y por la diferencia de tiempo
        subPixelX += MyCanvas.fixedMultiply(MyCanvas.toFixed(velocityX), deltaTime);
        subPixelY += MyCanvas.fixedMultiply(MyCanvas.toFixed(velocityY), deltaTime);

        int deltaX = MyCanvas.fromFixed(subPixelX);
        int deltaY = MyCanvas.fromFixed(subPixelY);

        // Quitar los pixeles enteros y conservar la parte fraccionaria para mantener precision
        subPixelX -= MyCanvas.toFixed(deltaX);
        subPixelY -= MyCanvas.toFixed(deltaY);

        this.move(deltaX, deltaY);
    }
}
