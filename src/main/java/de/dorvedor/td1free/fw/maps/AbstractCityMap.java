/*
 * Base for a playable city map: it owns the road sections, traffic-light handlers, vehicle pools,
 * paths, markers, text fields and sounds. Subclasses fill these in through the onInit hooks and
 * supply the background image. After construction, initialize must run before addToScene, because
 * it loads the background, sounds and particle systems that addToScene attaches. Vehicles are
 * created up front into pools and later placed on a route with startVehicleAtPath. That method
 * drops each one into the first section of its path and onto the scene's top layer, above the map.
 */
package de.dorvedor.td1free.fw.maps;

import android.graphics.Color;
import android.graphics.Typeface;

import de.dorvedor.td1free.TD;
import de.dorvedor.td1free.fw.Lights;
import de.dorvedor.td1free.fw.LightsHandler;
import de.dorvedor.td1free.fw.Marker;
import de.dorvedor.td1free.fw.ParticleSystemHandler;
import de.dorvedor.td1free.fw.ParticleSystemStorage;
import de.dorvedor.td1free.fw.PoliceSpecialVehicle;
import de.dorvedor.td1free.fw.Section;
import de.dorvedor.td1free.fw.SectionRegister;
import de.dorvedor.td1free.fw.SpecialVehicleModifier;
import de.dorvedor.td1free.fw.SpecialVehicleStorage;
import de.dorvedor.td1free.fw.Vehicle;
import de.dorvedor.td1free.fw.VehiclePath;
import de.dorvedor.td1free.fw.VehiclePathStorage;
import de.dorvedor.td1free.fw.VehicleStorage;
import de.dorvedor.td1free.fw.VipSpecialVehicle;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public abstract class AbstractCityMap implements IUpdateHandler
{
   public static final int TEXTURE_LIGHTS = 1;
   public static final int TEXTURE_CAR_RED = 10;
   public static final int TEXTURE_CAR_GREEN = 11;
   public static final int TEXTURE_CAR_YELLOW = 12;
   protected SpriteBackground background;
   protected MapDescriptorRegistry.MapDescriptor mapDescriptor;
   protected BaseGameActivity context;
   protected int width;
   protected int height;
   protected ParticleSystemStorage particleSystemStorage;
   protected SectionRegister sectionRegister;
   protected List<LightsHandler> lightsHandlers;
   protected VehicleStorage vehicleStorage;
   protected VehiclePathStorage vehiclePathStorage;
   protected SpecialVehicleStorage specialVehicleStorage;
   protected List<Marker> markers;
   protected List<ChangeableText> textfields;
   protected int score;
   protected int gridX, gridY;
   protected boolean isAddSpecialVehicles;
   protected Sound soundSwitchLights;
   protected Sound soundPoint;
   protected Sound soundHornShort;
   protected Sound soundHornLong;
   protected Sound soundHornEndOfGame;
   protected Sound soundPolice;



   protected abstract void onInitLightsHandlers(List<LightsHandler> lightsHandlers);
   protected abstract void onInitMarkers();
   protected abstract void onInitSections(SectionRegister sectionRegister);
   protected abstract void onInitVehicles();
   protected abstract void onInitTextfields();
   
   /**
    * Only creates empty containers; nothing is loaded until initialize.
    */
   public AbstractCityMap(BaseGameActivity context, int width, int height)
   {
      this.context = context;
      this.width = width;
      this.height = height;
      sectionRegister = new SectionRegister();
      lightsHandlers = new ArrayList<LightsHandler>();
      vehicleStorage = new VehicleStorage();
      vehiclePathStorage = new VehiclePathStorage();
      specialVehicleStorage = new SpecialVehicleStorage();
      markers = new ArrayList<Marker>();
      textfields = new ArrayList<ChangeableText>();
   }
   
   public void initialize(MapDescriptorRegistry.MapDescriptor mapDescriptor)
   {
      this.mapDescriptor = mapDescriptor;
      initBackground();
      // Sounds are loaded before onInitMarkers because createMarker hands the horn sounds to each
      // marker.
      initSounds();
      initParticleSystems();
      // Sections come before the vehicle hook, and startVehicleAtPath looks sections up in
      // sectionRegister, so a subclass that starts vehicles in onInitVehicles finds them already
      // registered.
      onInitSections(sectionRegister);
      onInitLightsHandlers(lightsHandlers);
      onInitVehicles();
      onInitMarkers();
      onInitTextfields();
   }
   
   private void initParticleSystems()
   {
      // Builds a fresh storage with two separate handlers; addToScene later attaches the whole
      // storage.
      particleSystemStorage = new ParticleSystemStorage();

      ParticleSystemHandler psh = new ParticleSystemHandler(context);
      particleSystemStorage.addHandler(psh);
      
      psh = new ParticleSystemHandler(context);
      particleSystemStorage.addHandler(psh);
   }
   
   private void initSounds()
   {
      try
      {
         soundSwitchLights = SoundFactory.createSoundFromAsset(context.getEngine().getSoundManager(), context, "mfx/switch.wav");
         soundSwitchLights.setVolume(0.5f);
         
         soundPoint = SoundFactory.createSoundFromAsset(context.getEngine().getSoundManager(), context, "mfx/point.wav");
         soundPoint.setVolume(0.1f);
         
         soundHornShort = SoundFactory.createSoundFromAsset(context.getEngine().getSoundManager(), context, "mfx/horn_short.mp3");

         soundHornLong = SoundFactory.createSoundFromAsset(context.getEngine().getSoundManager(), context, "mfx/horn_long.mp3");
         
         soundHornEndOfGame = SoundFactory.createSoundFromAsset(context.getEngine().getSoundManager(), context, "mfx/horns_eog_short.mp3");
         
         soundPolice = SoundFactory.createSoundFromAsset(context.getEngine().getSoundManager(), context, "mfx/police.mp3");
         
         // With sound disabled, the sounds are still created but muted, so callers can play them
         // without checking the setting.
         if (!TD.isPlaySound(context))
         {
            soundSwitchLights.setVolume(0);
            soundPoint.setVolume(0);
            soundHornShort.setVolume(0);
            soundHornLong.setVolume(0);
            soundHornEndOfGame.setVolume(0);
            soundPolice.setVolume(0);
         }            
      }
      catch (Exception e)
      {
         // Any failure is only printed; sounds not created before the exception stay null.
         e.printStackTrace();
      }
   }
   
   public Sound getSoundForLights()
   {
      return soundSwitchLights;
   }
   
   public int getScore()
   {
      return score;
   }
   
   
   
   public Lights createLights(float x, float y)
   {
      // Each traffic light gets its own 32x32 texture holding two tiles side by side.
      final Texture mTexture = new Texture(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      final TiledTextureRegion mTextureRegion = TextureRegionFactory.createTiledFromAsset(mTexture, context, "gfx/ampel32x16.png", 0, 0,2,1);
      context.getEngine().getTextureManager().loadTexture(mTexture);
      return new Lights(x, y, mTextureRegion);
   }
   
   public ChangeableText createText(float x, float y, String text)
   {
      return createText(x, y, text, Typeface.NORMAL, 24f);
   }
   
   public ChangeableText createText(float x, float y, String text, int style, float size)
   {
      // Every text field gets its own 256x256 font texture and font, loaded into the engine's
      // managers.
      final Texture mainFontTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      Font font = new Font(mainFontTexture, Typeface.create(Typeface.DEFAULT, style), size, true, Color.WHITE); 
      
      
      context.getEngine().getTextureManager().loadTexture(mainFontTexture);
      context.getEngine().getFontManager().loadFont(font);
      // The last argument sets the text's capacity to the length of the initial string.
      return new ChangeableText(x, y, font, text, text.length());
   }
   
   public Marker createMarker()
   {
      final Texture mTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      // The marker sheet is split into a 2 by 2 grid of tiles.
      final TiledTextureRegion mTextureRegion = TextureRegionFactory.createTiledFromAsset(mTexture, context, "gfx/marker128x128.png", 0, 0, 2,2);
      context.getEngine().getTextureManager().loadTexture(mTexture);
      Marker marker = new Marker(0, 0, mTextureRegion);
      // Needs initSounds to have run, otherwise the marker receives unset sounds.
      marker.setSounds(soundHornShort, soundHornLong, soundHornEndOfGame);
      return marker;
   }

   /**
    * Creates maxNumber pooled cars, each in one of five random colours with its own texture;
    * pooled cars start with updates ignored.
    */
   public void initializeVehicleStorage(int maxNumber)
   {
      for (int i = 0; i < maxNumber; ++i)
      {
         // Create Cars
         final Texture mTexture = new Texture(32, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         String assetName;
         // Values 0 to 3 pick fixed colours, and any other value falls through to pink.
         switch (TD.getRndInt(0, 4))
         {
         case 0: assetName = "gfx/car_blue_25x60.png"; break;
         case 1: assetName = "gfx/car_green_25x60.png"; break;
         case 2: assetName = "gfx/car_lightgreen_25x60.png"; break;
         case 3: assetName = "gfx/car_lila_25x60.png"; break;
         default: assetName = "gfx/car_pink_25x60.png"; break;
         }
         // One column of three tiles, matching Vehicle's three animation frames: plain car, right
         // indicator and left indicator.
         final TiledTextureRegion mTextureRegion = TextureRegionFactory.createTiledFromAsset(mTexture, context, assetName, 0, 0, 1,3);
         context.getEngine().getTextureManager().loadTexture(mTexture);
         Vehicle vehicle = new Vehicle(0, 0, mTextureRegion);
         vehicleStorage.addVehicle(vehicle);
      }
   }
   
   /**
    * Fills the special pool with three VIP limousines and two police cars.
    */
   protected void initSpecialVehicleStorage()
   {
      specialVehicleStorage.addVehicle(createVipSpecialVehicle());
      specialVehicleStorage.addVehicle(createVipSpecialVehicle());
      specialVehicleStorage.addVehicle(createVipSpecialVehicle());

      specialVehicleStorage.addVehicle(createPoliceSpecialVehicle());
      specialVehicleStorage.addVehicle(createPoliceSpecialVehicle());
   }

   protected VipSpecialVehicle createVipSpecialVehicle()
   {
      final Texture mTexture = new Texture(32, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      String assetName;
      if (TD.getRandom().nextBoolean())
         assetName = "gfx/limo_black_32x60.png";
      else 
         assetName = "gfx/limo_white_32x60.png";
      final TiledTextureRegion mTextureRegion = TextureRegionFactory.createTiledFromAsset(mTexture, context, assetName, 0, 0, 1,3);
      context.getEngine().getTextureManager().loadTexture(mTexture);
      return new VipSpecialVehicle(0, 0, mTextureRegion);
   }
   protected PoliceSpecialVehicle createPoliceSpecialVehicle()
   {
      final Texture mTexture = new Texture(32, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      String assetName = "gfx/police_25x60.png";
      final TiledTextureRegion mTextureRegion = TextureRegionFactory.createTiledFromAsset(mTexture, context, assetName, 0, 0, 1,3);
      context.getEngine().getTextureManager().loadTexture(mTexture);
      return new PoliceSpecialVehicle(0, 0, mTextureRegion);
   }
   
   /**
    * Attaches the static parts of the map to the scene; vehicles are added separately by
    * startVehicleAtPath.
    */
   public void addToScene(Scene scene)
   {
      scene.setBackground(background);
      for (LightsHandler lh : lightsHandlers)
      {
         lh.addToScene(scene.getBottomLayer());
      }
      for (Marker marker : markers)
      {
         scene.getBottomLayer().addEntity(marker);
      }
      for (ChangeableText text : textfields)
      {
         scene.getBottomLayer().addEntity(text);
      }
      particleSystemStorage.addToScene(scene);
   }
   
   public List<LightsHandler> getLightsHandlers()
   {
      return lightsHandlers;
   }
   
   /**
    * Sets the start heading and section list, enters the first section, centres the vehicle on its
    * waypoint, and shows it on the top layer.
    */
   protected void startVehicleAtPath(Vehicle vehicle, VehiclePath vehiclePath, SpecialVehicleModifier modifier)
   {
      vehicle.setRotation(vehiclePath.getStartRotation());
      vehicle.mySectionIds = vehiclePath.getSectionIds();
      float offsetX = -vehicle.getWidth()/2;
      float offsetY = -vehicle.getHeight()/2;
      Section s = sectionRegister.getSection(vehiclePath.getSectionIds()[0]);
      s.addVehicle(vehicle);
      // setPosition takes the top-left corner, so the offsets centre the vehicle on its waypoint:
      // a 25x20 car at waypoint (100, 50) goes to (87.5, 40). myWaypoint must be set once
      // addVehicle returns.
      vehicle.setPosition(vehicle.myWaypoint.x + offsetX, vehicle.myWaypoint.y + offsetY);
      // Vehicles go on the top layer, so they are drawn above the lights, markers and texts on the
      // bottom layer.
      context.getEngine().getScene().getTopLayer().addEntity(vehicle);
      if (modifier != null)
      {
         // Goes through Vehicle.addShapeModifier, which keeps a SpecialVehicleModifier for cleanup
         // at the end of the path.
         vehicle.addShapeModifier(modifier);
      }
   }
   
   protected void startVehicleAtPath(Vehicle vehicle, VehiclePath vehiclePath)
   {
      startVehicleAtPath(vehicle, vehiclePath, null);
   }

   private void initBackground()
   {
      String filename = getBackgroundFilename();
      // The background uses a 1024x512 texture, and the image file comes from the subclass.
      Texture texture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      TextureRegion textureRegion = TextureRegionFactory.createFromAsset(texture, context, filename, 0, 0); 
      context.getEngine().getTextureManager().loadTexture(texture);
      background = new SpriteBackground(new Sprite(0, 0, textureRegion));
   }
   
   /**
    * Asset path of the background image, read once during initialize.
    */
   protected abstract String getBackgroundFilename();
   
}
