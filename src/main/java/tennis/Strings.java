/*
 * Maps integer ids to display text for the game's menus and screens. Ids below STR_MATCH_RESUME
 * index one shared array of fixed names. Ids from STR_MATCH_RESUME upward become offsets into one
 * row per language of a second table. setLanguage stores the row that getString reads, and because
 * that index is static, every caller sees the same language until it is changed. getCredits builds
 * the credits screen from fixed lines plus translated headings, so it follows whichever language
 * is current when it is called.
 */
package tennis;

/**
 * Holds only static data and static methods, and the single language index is its only mutable
 * state.
 */
public class Strings {
	// no language selected
	public static final int NO_LANGUAGE = -1;
	
	// menu indexes
	public static final int WORLD_TOUR = 0;
	/**
	 * WORLD_TOUR, WORLD_TOUR_MENU and ABOUT are direct positions in baseStrings, so getString
	 * returns those entries without adding any offset.
	 */
	public static final int WORLD_TOUR_MENU = 1;
	public static final int ABOUT = 2;

	// language names
	public static final int LANG_ENGLISH = 3;
	/**
	 * LANG_ENGLISH and LANG_FRENCH are positions of language names in baseStrings (3 gives
	 * "English", 4 gives "Francais"), not row numbers of localizedStrings, where English is row 0
	 * and French row 1. The language index below starts at WORLD_TOUR, whose value 0 selects the
	 * English row.
	 */
	public static final int LANG_FRENCH = 4;
		
	// current language index
	private static int languageIndex = WORLD_TOUR;
	
	// options
	public static final int RESUME_MATCH = 0;
	/**
	 * These option values are offsets within a language row and match the order of its first
	 * entries. They become getString ids only once STR_MATCH_RESUME is added to them below.
	 */
	public static final int SELECT = 1;
	public static final int EXIT = 2;
	public static final int TRAINING = 3;
	public static final int CONTINUE = 4;
	public static final int OPTIONS = 5;
	public static final int HELP = 6;
	public static final int SOUND_VOLUME = 7;
	public static final int PLAY = 8;
	public static final int BACK = 9;
	
	public static final int SETS_5 = 10;
	public static final int SETS_3 = 11;
	public static final int SET_1 = 12;
	public static final int GAMES_6 = 13;
	public static final int GAMES_2 = 14;
	
	public static final int NEW_MATCH = 15;
	public static final int MATCH_RESULT = 16;
	public static final int RANKING = 17;
	
	/**
	 * Boundary between the two tables: getString treats any id at or above this value as localized
	 * and subtracts it to get the offset within the row.
	 */
	public static final int STR_MATCH_RESUME = 1000;

	/**
	 * Each STR_ constant is the base plus its option offset. For example, STR_BACK = 1000 + 9 =
	 * 1009, which getString turns back into offset 9, "Back" in the English row.
	 */
	public static final int STR_RESUME_MATCH = STR_MATCH_RESUME + RESUME_MATCH;
	public static final int STR_SELECT = STR_MATCH_RESUME + SELECT;
	public static final int STR_EXIT = STR_MATCH_RESUME + EXIT;
	public static final int STR_TRAINING = STR_MATCH_RESUME + TRAINING;
	public static final int STR_CONTINUE = STR_MATCH_RESUME + CONTINUE;
	public static final int STR_OPTIONS = STR_MATCH_RESUME + OPTIONS;
	public static final int STR_HELP = STR_MATCH_RESUME + HELP;
	public static final int STR_SOUND_VOLUME = STR_MATCH_RESUME + SOUND_VOLUME;
	public static final int STR_PLAY = STR_MATCH_RESUME + PLAY;
	public static final int STR_BACK = STR_MATCH_RESUME + BACK;

	public static final int STR_SETS_5 = STR_MATCH_RESUME + SETS_5;
	public static final int STR_SETS_3 = STR_MATCH_RESUME + SETS_3;
	public static final int STR_SET_1 = STR_MATCH_RESUME + SET_1;
	public static final int STR_GAMES_6 = STR_MATCH_RESUME + GAMES_6;
	public static final int STR_GAMES_2 = STR_MATCH_RESUME + GAMES_2;
	public static final int STR_NEW_MATCH = STR_MATCH_RESUME + NEW_MATCH;
	public static final int STR_MATCH_RESULT = STR_MATCH_RESUME + MATCH_RESULT;
	public static final int STR_RANKING = STR_MATCH_RESUME + RANKING;
	
	// common strings
	public static final int STR_GLOBAL_RANKING = 1018;
	/**
	 * From here the ids continue the same numbering without a named offset, so every language row
	 * must keep exactly this order. The last id, 1057, means 58 entries per row (offsets 0 to 57),
	 * and inserting or dropping one entry in a row shifts every later string of that language.
	 */
	public static final int STR_ENTER_NAME = 1019;
	public static final int STR_CHOOSE_CHARACTER = 1020;
	public static final int STR_ENTER_COUNTRY = 1021;
	public static final int STR_ERROR = 1022;
	public static final int STR_WINNER = 1023;
	public static final int STR_FIRST_ROUND = 1024;
	public static final int STR_QUARTERFINAL = 1025;
	public static final int STR_SEMIFINAL = 1026;
	public static final int STR_FINAL = 1027;
	
	public static final int STR_TELL_FRIEND = 1028;
	public static final int STR_DELETE_CAREER = 1029;
	public static final int STR_ENTER_EMAIL = 1030;
	public static final int STR_ENTER_FRIEND_EMAIL = 1031;
	public static final int STR_SEND = 1032;
	public static final int STR_YES = 1033;
	public static final int STR_NO = 1034;
	public static final int STR_CONNECTION_ERROR = 1035;
	public static final int STR_ARE_YOU_SURE = 1036;
	public static final int STR_SENDING = 1037;
	public static final int STR_MESSAGE_SENT = 1038;

	/**
	 * Ids 1039 to 1041 select long help texts that carry their own paragraph breaks as embedded
	 * newline characters.
	 */
	public static final int STR_INTRODUCTION = 1039;
	public static final int STR_CONTROLS = 1040;
	public static final int STR_GLOBAL_RANKING_INFO = 1041;
	
	public static final int STR_CONFIRM = 1042;
	public static final int STR_CANCEL = 1043;
	
	public static final int STR_NAME = 1044;
	
	/**
	 * Resolves to a two-letter code for each row. For example, 1045 gives offset 45, which is "en"
	 * in row 0 and "fr" in row 1.
	 */
	public static final int STR_LANGUAGE_CODE = 1045;
	
	public static final int STR_MAIN_MENU = 1046;
	
	/**
	 * Ids 1047 to 1057 are section headings that getCredits places between the fixed credit lines.
	 */
	public static final int VERSION_LABEL = 1047;
	public static final int DEVELOPED_BY = 1048;
	public static final int SPECIAL_THANKS = 1049;
	public static final int PROJECT_MANAGEMENT = 1050;
	public static final int GAME_DESIGN = 1051;
	public static final int PROGRAMMING = 1052;
	public static final int DESIGN_3D = 1053;
	public static final int DESIGN_2D = 1054;
	public static final int PHOTOGRAPHY = 1055;
	public static final int SOUND = 1056;
	public static final int TESTING = 1057;
	
	/**
	 * Shared by all languages: getString returns these unchanged for ids 0 to 17, whatever
	 * setLanguage was given. The trailing comments mark which entries have named constants.
	 */
	protected static final String[] baseStrings = {
		"World Tour",		// WORLD_TOUR
		"World Tour Menu",	// WORLD_TOUR_MENU
		"About",			// ABOUT
		"English",			// LANG_ENGLISH
		"Francais",			// LANG_FRENCH
		"Deutsch",
		"Italiano",
		"Espanol",
		"World Tour Event",
		"Help/FAQ\n\nwww.tennisopen.example\n",
		"Skin",
		"Australia",
		"Paris",
		"London",
		"US",
		"Violet",
		"Classic",
		"Clay"
	};
	
	/**
	 * One row per language in the order English, French, German, Italian, Spanish, and that row
	 * number is what setLanguage receives. The rows are parallel, so position 18 holds the global
	 * ranking title in every language.
	 */
	private static final String[][] localizedStrings = {
		{
			// ENGLISH
			"Resume match", "Select", "Exit", "Training", "Continue", "Options", "Help", "Sound Volume",
			"Play", "Back", "5 sets per match", "3 sets per match", "1 set per match", 
			"6 games per set ","2 games per set", "New match", "Match result", "Ranking",
			"Global ranking", 	// 1018
			"Enter your name",
			"Choose your character",
			"Enter your country",
			"Error",
			"Winner", 
			"First Round",
			"Quarterfinal",
			"Semifinal",
			"Final",
			"Tell a friend", 	// 1028
			"Delete career data",
			"Enter your email address",
			"Enter your friend's email address",
			"Send",
			"Yes",
			"No",
			"Connection error",
			"Are you sure?",
			"Sending..",
			"Message sent.",
			//1039
			"Introduction\n\nTest your skills in a training match or join the World Tour.\n\nWith the training mode, you can learn how to play and try out all the available characters before entering the World Tour.\n",
			"Controls\n\nUse the arrow pad or joystick to control the player and the ball. You can also use the keys 2, 4, 5, 6, and 8.\n\nHint:\n\nPlay with two hands: one hand controls the directions and the other controls the fire key.\n",
			"Global Ranking\n\nAdd your score to the online ranking list. Make sure your phone is configured to access the Internet.\n",
			//1042
			"Confirm",
			"Cancel",
			"Name",
			"en", 				// 1045
			"Main Menu",
			"Version",
			"Developed by",
			"Special thanks to",
			"Project management:", 	// 1050
			"Game design:",
			"Programming:",
			"3d design:",
			"2d design:",
			"Photography:",
			"Sound:",
			"Testing:"
		},
		{
			// FRENCH
			"Continuer le match", "Selectionner", "Quitter", "Entrainement", "Continuer", "Options", "Aide", "Volume du son",
			"Jouer", "Retour", "5 sets par match", "3 sets par match", "1 set par match", "6 jeux par set ","2 jeux par set", 
			"Nouveau match", "Resultat du match",
			"Classement",
			"Classement global", 	// 1018
			"Entrez votre nom",
			"Choisissez votre personnage",
			"Entrez votre pays",
			"Erreur",
			"Vainqueur", 
			"Premier round",
			"Quarts de finale",
			"Demi-finale",
			"Finale",
			//1028
			"Faire savoir a un ami",
			"Effacer carriere",
			"Entrez votre adresse email",
			"Entrez l'adresse email de votre ami",
			"Envoyer",
			"Oui",
			"Non",
			"Erreur de connexion",
			"Etes-vous sur?",
			"Envoi en cours..",
			"Message envoye.",
			//1039
			"Introduction:\n\nTestez vos capacites en jouant un match d'entrainement ou rejoignez le World Tour.\n\nLe mode d'entrainement vous permet d'apprendre a jouer et d'essayer les differents personnages avant de joindre le World Tour.\n",
			"Commandes:\n\nUtilisez les boutons directionnels ou la manette de jeu pour controler le joueur et la balle. Vous pouvez egalement utiliser les boutons 2, 4, 5, 6, et 8.\n\nConseil:\n\nUtilisez vos deux mains: controlez les directions d'une main et appuyez sur \"feu\" de l'autre main.\n",
			"Classement global:\n\nEnvoyez votre score au serveur pour entrer le classement en ligne. Verifiez que votre telephone est bien configure pour acceder a Internet.\n",
			"Confirmer", // 1042
			"Annuler", // 1043
			"Nom", // 1044
			"fr", //1045
			"Menu Principal", // 1046
			"Version", 
			"Developpe par",
			"Nous remercions le",
			"Gestion de projet:", 	// 1050
			"Conception de jeu:",
			"Programmation:",
			"Dessin 3d:",
			"Dessin 2d:",
			"Photographie:",
			"Son:",
			"Tests:"
		},
		{
			// GERMAN
			"Match weiterspielen", "Waehlen", "Beenden", "Training", "Weiter", "Einstellungen", "Hilfe", "Lautstaerke",
			"Spielen", "Zurueck", "5 Saetze pro Match", "3 Saetze pro Match", "1 Satz pro Match", "6 Spiele pro Satz",
			"2 Spiele pro Satz", "Neuer Match", "Matchresultat", "Rangliste", 	// 1017
			"Globale Rangliste",
			"Gib deinen Namen ein",
			"Waehle deine Spielfigur",
			"Gib dein Land ein",
			"Fehler", // 1022
			"Sieger",
			"Erste Runde",
			"Viertelsfinale",
			"Halbfinale",
			"Finale", 		// 1027
			"Einem Freund weitersagen",
			"Karriere loeschen", 
			"Gib Deine email-Adresse ein",
			"Gib die email-Adresse deines Freundes ein",
			"Schicken",
			"Ja",
			"Nein",
			"Verbindungsfehler",
			"Bist du sicher?",
			"Vorgang laeuft..",
			"Nachricht verschickt.",
			//1039
			"Einleitung:\n\nTeste dein Koennen in einem Trainingsmatch oder nimm an der World Tour teil.\n\nIm Trainings-Modus kannst du lernen zu spielen und die verschiedenen Spielfiguren ausprobieren, bevor du die World Tour anfaengst.\n",
			"Steuerung:\n\nBenuetze die Richtungstasten oder den Joystick, um den Spieler und den Ball zu kontrollieren. Du kannst auch die Tasten 2, 4, 5, 6 und 8 benuetzen.\n\nTipp:\n\nSpiel mit beiden Haenden: eine Hand kontrolliert die Richtung, die andere drueckt die Feuer-Taste.\n",
			"Globale Rangliste:\n\nTrage deine Punktezahl in die Online-Rangliste ein. Stelle sicher, dass dein Telefon f\u00fcr den Internet-Zugang vorbereitet ist.\n",
			"Bestaetigen", // 1042
			"Abbrechen", // 1043
			"Name", // 1044
			"de", //1045
			"Hauptmenu", // 1046
			"Version", 
			"Entwickelt von",
			"Spezieller Dank an das",
			"Projektleitung:", 		// 1050
			"Spieldesign:",
			"Programmierung:",
			"3d Design:",
			"2d Design:",
			"Fotografie:",
			"Ton:",
			"Testen:"
		},
		{
			// ITALIAN	
			"Continua il match", "Seleziona", "Termina", "Allenamento", "Avanti", "Opzioni", "Aiuto", "Volume del suono",
			"Gioca", "Indietro", "5 set per match", "3 set per match", "1 set per match", "6 game per set",
			"2 game per set", "Nuovo match", "Risultato del match", "Classifica", // 1017
			"Classifica generale",
			"Inserisci il tuo nome",
			"Scegli il tuo personaggio",
			"Inserisci la tua nazione",
			"Errore", // 1022
			"Vincitore",
			"Primo round",
			"Quarti di finale ", // 1025
			"Semifinale",
			"Finale", // 1027
			"Comunicazione a un amico",
			"Cancella la carriera",
			"Inserisci il tuo indirizzo email",
			"Inserisci il indirizzo email del tuo amico",
			"Invia",
			"Si",
			"No",
			"Errore di connessione",
			"Sei sicuro?",
			"Invio in corso..",
			"Messaggio inviato",
			//1039
			"Introduzione:\n\nmetti alla prova le tue capacita giocando un match di allenamento o partecipando al World Tour.\n\nLa modalita \"allenamento\" ti insegna a giocare e ti permette di provare i diversi personaggi prima di iniziare il World Tour.\n",
			"Comandi:\n\nutilizza i tasti direzionali o il joystick per muovere i giocatori e la palla. Puoi anche servirti dei tasti 2, 4, 5, 6 e 8.\n\nConsiglio:\n\nusa entrambe le mani. Con una mano controlli la direzione, con l'altra \"fai fuoco\".\n",
			"Classifica generale:\n\ninserisci il tuo punteggio nella classifica online. Accertati che il tuo telefono sia configurato per l'accesso a internet.\n",
			"Conferma", // 1042
			"Annulla", // 1043
			"Nome", // 1044
			"it", //1045
			"Menu principale", // 1046
			"Versione",
			"Sviluppato da",
			"Ringraziamo il",
			"Gestione del progetto:", // 1050
			"Concezione del gioco:",
			"Programmazione:",
			"Disegno 3d:",
			"Disegno 2d:",
			"Fotografia:",
			"Suono:",
			"Test di qualita:"
		},
		{
			// SPANISH
			"Continuar la partida", "Seleccionar", "Salir", "Entrenamiento", "Continuar", "Opciones ", "Ayuda",
			"Volumen", "Jugar", "Atras", "5 sets por partida", "3 sets por partida", "1 set por partida",
			"6 juegos por set", "2 juegos por set", "Nueva partida", 
			"Resultado de la partida", 
			"Clasificacion", // 1017
			"Clasificacion global",
			"Ingresa tu nombre",
			"Elige tu personaje",
			"Ingresa tu pais",
			"Error", // 1022
			"Ganador",
			"Primer round", 
			"Cuarto de final", // 1025
			"Semifinal",
			"Final", // 1027
			"Recomienda a un amigo",
			"Borrar la carrera",
			"Ingresa tu direccion email",
			"Ingresa la direccion email de tu amigo",
			"Enviar",
			"Si",
			"No",
			"Error de conexion",
			"Estas seguro?",
			"Enviando..",
			"Mensaje enviado",
			//1039
			"Introduccion:\n\nPrueba tu habilidad en un juego de entrenamiento o forma parte del Tour Mundial.\n\nEn modo de entrenamiento puedes aprender a jugar y probar las diferentes figuras antes de empezar el Tour Mundial.\n",
			"Controles:\n\nUtiliza las teclas de direccion o el Joystick para controlar el jugador y la pelota. Puedes usar tambien las teclas 2, 4, 6 y 8.\n\nRecomendacion:\n\nJuega con las dos manos: una mano controla la direccion y la otra presiona la tecla de fuego.\n",
			"Clasificacion global:\n\nIngresa tu puntuacion en la tabla de clasificacion en linea. Asegurate que tu linea telefonica este lista para la coneccion a Internet.\n",
			"Confirmar", // 1042
			"Cancelar", // 1043
			"Nombre", // 1044
			"es", //1045
			"Menu principal", // 1046
			"Version",
			"Desarrollado por",
			"Gracias especiales al",
			"Direccion del proyecto:", // 1050
			"Diseno del juego:",
			"Programacion:",
			"Diseno 3d:",
			"Diseno 2d:",
			"Fotografia:",
			"Sonido:",
			"Tests:"
		}
	};

	/**
	 * Stores the row used by later getString calls. For getString to find text, the value must be
	 * 0 to 4 for the five rows, or NO_LANGUAGE to blank every localized string. The value is
	 * stored as given and is only used when getString indexes the table.
	 */
	public static void setLanguage(int language) {
		languageIndex = language;
	}
	
	public static String getString(int index) {
		// Ids below 1000 bypass the language entirely, so shared names are returned even before a
		// language is chosen. The id must then be a valid position, 0 to 17.
		if (index < STR_MATCH_RESUME) {
			return baseStrings[index];
		} else {
			index -= STR_MATCH_RESUME;
			// With no language chosen, every localized id yields an empty string, so callers get
			// blank text instead of a table lookup.
			if (languageIndex == NO_LANGUAGE) {
				return "";
			}
			// Example: with languageIndex 2 and id STR_FINAL (1027), the offset is 27, and the
			// German row gives "Finale".
			return localizedStrings[languageIndex][index];
		}
	}
	
	/**
	 * Builds a new array on each call, so the headings are translated with the language current at
	 * that moment. The version line reads the MIDlet-Version application property through
	 * Midlet.instance, which must already be set when this runs.
	 */
	public static String[] getCredits() {
		return new String[] {
			"Alex Sample's",
			"Tennis Open", "",
			getString(VERSION_LABEL) + " " + Midlet.instance.getAppProperty("MIDlet-Version"), "",
			"& 2006 Example Studio","", 
			getString(DEVELOPED_BY) + " Example Studio", "www.studio.example", "",
			"", "", getString(SPECIAL_THANKS), "  Alex Sample","  Management","", 
			getString(PROJECT_MANAGEMENT), "  Paul Keane", "  Mark Doyle", "", 
			getString(GAME_DESIGN), "  Paul Keane", "  Leo Hart", "",
			getString(PROGRAMMING), "  Leo Hart", "  Sam Reed", "",
			getString(DESIGN_3D), "  Tim Ford", "", 
			getString(DESIGN_2D), "  Eva Lind", "  Leo Hart", "", 
			getString(PHOTOGRAPHY), "  Max Stone", "", 
			getString(SOUND), "  Leo Hart", "", 
			getString(TESTING), 
			"  Ben Cole","  Paul Keane","  Sam Reed","  Eva Lind","  Ian West","  Dan Fox", "",
			"Internet:", "  Ben Cole", ""
		};
	}
}
