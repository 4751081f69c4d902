/*
 * Classifies a message into one route type by which fields of its route details are non-empty,
 * with separate rules for outgoing and incoming messages. One-line predicates then test a
 * classified value; msg itself must be non-null, since it is dereferenced unchecked.
 */
package com.ralvetix.ipmessenger.util;

import com.ralvetix.core.JMessage;

public class MessageRouteClassifier
{
    public enum RouteType {SENDER_INCOMING, SENDER_OUTGOING, FORWARDER_INCOMING, FORWARDER_OUTGOING, FORWARD_MESSAGE_RECEIVER_INCOMING, FORWARD_MESSAGE_RECEIVER_OUTGOING, NONE}

    /**
     * Branches are tried in order and the first match wins, so a message with forwarded-to, sender
     * and recipient set is SENDER_OUTGOING even if replied-on-behalf is also set. Non-empty means
     * neither null nor "". With no route details or no matching branch, the result is NONE.
     */
    public static MessageRouteClassifier.RouteType getOutgoingRouteType(JMessage msg)
    {
        RouteType type = RouteType.NONE;
        
        // route details may be absent
        if (msg.getMessageRouteDetails() != null)
        {
            String forwardedTo = msg.getMessageRouteDetails().getAutoForwardedTo();
            String sender = msg.getMessageRouteDetails().getSender();
            String recipient = msg.getMessageRouteDetails().getRecipient();
            String actualSender = msg.getMessageRouteDetails().getRepliedOnBehalf();
            
            // E.g. with sender "a", recipient "b", forwardedTo "" and repliedOnBehalf null, this
            // branch and the next both fail, landing on FORWARDER_OUTGOING.
            if (forwardedTo != null && !forwardedTo.equals("") && sender != null && !sender.equals("") && recipient != null && !recipient.equals(""))
            {
                type = RouteType.SENDER_OUTGOING;
            }
            else if (actualSender != null && !actualSender.equals("") && recipient != null && !recipient.equals(""))
            {
                type = RouteType.FORWARD_MESSAGE_RECEIVER_OUTGOING;
            }
            else if (sender != null && !sender.equals("") && recipient != null && !recipient.equals(""))
            {
                type = RouteType.FORWARDER_OUTGOING;
            }
        }
        
        return type;
    }

    /**
     * Never returns NONE: a message with no route details, or with neither sent-on-behalf nor
     * forwarded-through set alongside a sender, counts as FORWARDER_INCOMING. Both branches need a
     * non-empty sender, and sent-on-behalf is checked first.
     */
    public static MessageRouteClassifier.RouteType getIncomingRouteType(JMessage msg)
    {
        RouteType type = RouteType.FORWARDER_INCOMING;
        
        // route details may be absent
        if (msg.getMessageRouteDetails() != null)
        {
            String actualSender = msg.getMessageRouteDetails().getSentOnBehalf();
            String sender = msg.getMessageRouteDetails().getSender();
            String forwardedThrough = msg.getMessageRouteDetails().getAutoForwardedThrough();
            
            if (actualSender != null && !actualSender.equals("") && sender != null && !sender.equals(""))
            {
                type = RouteType.SENDER_INCOMING;
            }
            else if (forwardedThrough != null && !forwardedThrough.equals("") && sender != null && !sender.equals(""))
            {
                type = RouteType.FORWARD_MESSAGE_RECEIVER_INCOMING;
            }
        }
        
        return type;
    }

    /**
     * Identity comparison is exact for enum constants.
     */
    public static boolean isNone(MessageRouteClassifier.RouteType type)
    {
        return type == RouteType.NONE;
    }

    public static boolean isSenderIncoming(MessageRouteClassifier.RouteType type)
    {
        return type == RouteType.SENDER_INCOMING;
    }

    public static boolean isSenderOutgoing(MessageRouteClassifier.RouteType type)
    {
        return type == RouteType.SENDER_OUTGOING;
    }
    
    public static boolean isForwarderOutgoing(MessageRouteClassifier.RouteType type)
    {
        return type == RouteType.FORWARDER_OUTGOING;
    }

    public static boolean isForwardMessageReceiverIncoming(MessageRouteClassifier.RouteType type)
    {
        return type == RouteType.FORWARD_MESSAGE_RECEIVER_INCOMING;
    }
    
    public static boolean isForwardMessageReceiverOutgoing(MessageRouteClassifier.RouteType type)
    {
        return type == RouteType.FORWARD_MESSAGE_RECEIVER_OUTGOING;
    }
}
