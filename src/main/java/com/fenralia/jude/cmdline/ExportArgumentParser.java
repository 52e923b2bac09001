/*
 * Picks an export mode from the first mode flag in the arguments (-image, -struct, -presentation,
 * -js or -diff). It parses the whole argument array against that mode's Commons CLI Options
 * through the matching processor, and returns the list that processor produces. The constructor
 * only records the value after a file flag, which getFilePath returns. isNotDiff and getResults
 * each rescan the stored arguments, so they can be called in any order after construction. An
 * unknown mode, a parse failure or an empty result all end in CommandOptionException, and some
 * cases print option help first.
 */
package com.fenralia.jude.cmdline;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

import unnamed.CompareProjectArgumentProcessor;
import unnamed.DiffOptionsFactory;
import unnamed.ExportImageArgumentProcessor;
import unnamed.JsArgumentProcessor;
import unnamed.JsOptionsFactory;
import unnamed.OptionsFactory;
import unnamed.PresentationArgumentProcessor;
import unnamed.PresentationOptionsFactory;
import unnamed.StructArgumentProcessor;
import unnamed.StructOptionsFactory;

public class ExportArgumentParser {
    /**
     * Mode code for image export, matching the 0 that findCommandType returns for -image; the
     * codes 1 to 4 below follow the same order as that method's checks.
     */
    private final int filePath = 0;

    private Options imageOptions = OptionsFactory.createOptions();

    private final int structOptionsType = 1;

    private Options structOptions = StructOptionsFactory.createOptions();

    private final int presentationType = 2;

    private Options presentationOptions = PresentationOptionsFactory.createOptions();

    private final int jsType = 3;
    
    private Options jsOptions = JsOptionsFactory.createOptions();
    
    /**
     * Being final with a constant initializer makes this a compile-time constant, which is what
     * lets isNotDiff use it as a case label.
     */
    private final int diffType = 4;
    
    private Options diffOptions = DiffOptionsFactory.createOptions();

    /**
     * Stays null when no file flag is followed by another argument.
     */
    private String filePath2;

    private List results;

    private String[] arguments;

    /**
     * args must be non-null here, because its length is read without a check.
     */
    public ExportArgumentParser(String[] args) {
        this.arguments = args;
        // Remember the argument that follows "-f", "--file" or "-diff".
        for (int i = 0; i < args.length - 1; i++) {
            // The loop stops at the second-to-last element, so a flag in last position is ignored;
            // a later match overwrites an earlier one, so for -f a.jude -diff b.jude the path is
            // b.jude.
            if ("-f".equals(args[i]) || "--file".equals(args[i]) || "-diff".equals(args[i])) {
                filePath2 = args[i + 1];
            }
        }
    }

    public String getFilePath() {
        return filePath2;
    }

    /**
     * Returns false only when the first mode flag is -diff; with no mode flag at all,
     * findCommandType gives -1 and the result is true.
     */
    public boolean isNotDiff(){
        switch (findCommandType(arguments)) {
        case diffType:
            return false;
        default:
            return true;
        }
    }
    public List getResults() throws CommandOptionException {
        HelpFormatter formatter = new HelpFormatter();

        int commandType = findCommandType(arguments);
        // findCommandType returns -1 when no mode flag is present, which lands here: the generic
        // usage is printed and the call fails.
        if (commandType < 0) {
            printUsage(formatter);
            throw new CommandOptionException("Invalid command options.");
        } else if (commandType != -1) {
            // A new list is made on every call, so repeated calls do not pile results on top of
            // earlier ones.
            results = new ArrayList();
            switch (commandType) {
            // The image mode also rejects number-format errors; the image and diff modes print their
            // own option help before throwing.
            case 0:
                try {
                    results.addAll(new ExportImageArgumentProcessor().parse(
                            imageOptions, arguments));
                } catch (ParseException e) {
                    formatter.printHelp("Export Image Options", imageOptions);
                    throw new CommandOptionException(
                            "Invalid command options.", e);
                } catch (NumberFormatException e) {
                    formatter.printHelp("Export Image Options", imageOptions);
                    throw new CommandOptionException(
                            "Invalid command options.", e);
                } catch (InvalidUsingException e){
                    // InvalidUsingException is wrapped without printing any help, in this mode and
                    // in the others.
                    throw new CommandOptionException("Invalid Using Exception",e);
                }
                break;
            case 1:
                try {
                    results.addAll(new StructArgumentProcessor().parse(
                            structOptions, arguments));
                } catch (ParseException e) {
                    throw new CommandOptionException(
                            "Invalid command options.", e);
                } catch (InvalidUsingException e){
                    throw new CommandOptionException("Invalid Using Exception",e);
                }
                break;
            case 2:
                try {
                    results.addAll(new PresentationArgumentProcessor().parse(
                            presentationOptions, arguments));
                } catch (ParseException e) {
                    throw new CommandOptionException(
                            "Invalid command options.", e);
                } catch (InvalidUsingException e){
                    throw new CommandOptionException("Invalid Using Exception",e);
                }
                break;
                
            case 3:
                try {
                    results.addAll(new JsArgumentProcessor().parse(jsOptions,arguments));
                } catch(ParseException e) {
                    throw new CommandOptionException("Invalid command options.",e);
                } catch (InvalidUsingException e){
                    throw new CommandOptionException("Invalid Using Exception",e);
                }
                break;
                
            case 4:
                try {
                    results.addAll(new CompareProjectArgumentProcessor().parse(diffOptions,arguments));
                } catch(ParseException e) {
                    formatter.printHelp("Compare Project Options", diffOptions);
                    throw new CommandOptionException("Invalid command options.",e);
                } catch (InvalidUsingException e){
                    throw new CommandOptionException("Invalid Using Exception",e);
                }
                break;
                
            default:
                break;
            }
            // A processor that accepts the options but returns nothing is treated like bad
            // options: the generic usage is printed and the call fails.
            if (results == null || results.isEmpty()) {
                printUsage(formatter);
                throw new CommandOptionException("Invalid command options.");
            }
            return results;
        } else {
            printUsage(formatter);
            throw new CommandOptionException("Invalid command options.");
        }
    }

    /**
     * The generic usage shows the image options whatever mode was asked for.
     */
    private void printUsage(HelpFormatter formatter) {
        formatter.printHelp("Export Image Options", imageOptions);
    }

    /**
     * Scans left to right and returns the code of the first mode flag, so -js -image gives 3; a
     * null or empty array, or one without any mode flag, gives -1.
     */
    private int findCommandType(String[] array) {
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                if ("-image".equals(array[i])) {
                    return 0;
                } else if ("-struct".equals(array[i])) {
                    return 1;
                } else if ("-presentation"
                        .equals(array[i])) {
                    return 2;
                } else if ("-js".equals(array[i])){
                    return 3;
                } else if ("-diff".equals(array[i])){
                    return 4;
                }
            }
        }
        return -1;
    }
}
