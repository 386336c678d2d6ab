/*
 * Keeps the LCDUI commands that screens share as interface constants, which are implicitly public,
 * static and final and are built once, in declaration order, when the interface is initialised.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public interface Commands {

    static Command createCheckValuesCommand() {
        new Command("Exit", Command.EXIT, 0);
        new Command("Input code", Command.SCREEN, 0);
        return new Command("Check Values", Command.SCREEN, 0);
    }

    static Command createNoCommand() {
        new Command("Upgrade", Command.SCREEN, 0);
        return new Command("No", Command.BACK, 0);
    }

    Command addCommand = new Command("Add", Command.SCREEN, 0);
    Command cancelCommand = new Command("Cancel", Command.CANCEL, 0);
    Command exitCommand = new Command("Exit", Command.EXIT, 0);
    Command checkValuesCommand = createCheckValuesCommand();
    Command okCommand = new Command("Ok", Command.SCREEN, 0);
    Command backCommand = new Command("Back", Command.BACK, 0);
    /**
     * Has the same label and type as okCommand but is a separate object, so a listener comparing
     * commands by reference can tell the two apart.
     */
    Command confirmCommand = new Command("Ok", Command.SCREEN, 0);
    Command helpCommand = new Command("Help", Command.SCREEN, 0);
    Command clearCommand = new Command("Clear", Command.BACK, 0);
    Command saveCommand = new Command("Save", Command.SCREEN, 0);
    Command hideCommand = new Command("Hide", Command.SCREEN, 0);
    Command sendLogsCommand = new Command("Send Logs", Command.SCREEN, 0);
    Command noCommand = createNoCommand();
    Command yesCommand = new Command("Yes", Command.SCREEN, 0);
    Command loginCommand = new Command("Login", Command.SCREEN, 0);
    Command agreeCommand = new Command("Agree", Command.SCREEN, 0);
    /**
     * Uses the EXIT type rather than SCREEN, and MIDP places commands on keys and menus by type,
     * so the device treats it like Exit.
     */
    Command disagreeCommand = new Command("Disagree", Command.EXIT, 0);

}
