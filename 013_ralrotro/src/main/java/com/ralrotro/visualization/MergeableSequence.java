package com.ralrotro.visualization;

/**
* A queue of chains.
*/
class MergeableSequence
{
   /**
    * The queue's components.
    */
   com.ralrotro.common.DequeList q1;

   /**
    * Complement of the queue, with the elements arranged in reverse order.
    */
   com.ralrotro.common.DequeList q2;

   /**
    * Constructor for this object.
    */
   MergeableSequence(Chain s)
   {
      q1 = new com.ralrotro.common.LinkedDequeList();
      q1.add(s);
      q2 = new com.ralrotro.common.LinkedDequeList();
      q2.add(s);
   }

   /**
    * Merges sequence s into q1 and q2.
    *
    * @param s Sequence to merge.
    */
   void merge(MergeableSequence s)
   {
      // q1 gets s's items appended in order and q2 gets them prepended, which keeps q2 the reverse
      // of q1. [A] merged with [B,C] gives [A,B,C] and [C,B,A], and leaves s empty.
      while(!s.q1.isEmpty())
         q1.addLast(s.q1.removeFirst());
      while(!s.q2.isEmpty())
         q2.addFirst(s.q2.removeLast());
   }
}
